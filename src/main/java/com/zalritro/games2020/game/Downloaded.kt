/*
 * Open GameState whose Int constructor ignores its argument; toString is final.
 */
package com.zalritro.games2020.game

open class Downloaded : GameState {
    constructor() : super()

    constructor(marker: Int) : super()

    final override fun toString(): String {
        return "Downloaded state"
    }
}
