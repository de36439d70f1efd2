/*
 * Marks a card's size with data-free subclasses, so equality and hashing go by runtime class and
 * any two SmallCard instances match.
 */
package data

/**
 * How big a game's card is on the list. Card types are equal when of the same kind.
 */
sealed class CardType {
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.hashCode()
}

/** One grid cell. */
class SmallCard : CardType()

/** A whole row. */
class LargeCard : CardType()

/** A whole row. */
class WideCard : CardType()
