/*
 * Lets model code refer to app.games.Game through a shorter import.
 */
package model

typealias Game = app.games.Game
