/*
 * Sealed, with Default its only case; Default instances compare by identity.
 */
package display

/**
 * How a game card is laid out in the other version's list.
 */
sealed class DisplayType {
    class Default : DisplayType()
}
