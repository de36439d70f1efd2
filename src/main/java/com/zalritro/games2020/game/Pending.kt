/*
 * A GameState that only names itself as pending in toString.
 */
package com.zalritro.games2020.game

class Pending : GameState() {
    override fun toString(): String {
        return "Pending state"
    }
}
