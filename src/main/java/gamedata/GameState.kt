/*
 * Card states; the two data classes replace the class-based equality with field comparison.
 */
package gamedata

/**
 * Where a game stands on the list. States without data are equal when of the same kind.
 */
sealed class GameState {
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.hashCode()

    /**
     * Shows just the class name, e.g. Installed; the data classes print their fields instead, e.g.
     * Downloading(progress=40).
     */
    override fun toString(): String = javaClass.simpleName
}

/** Needs a download; isUpdate when an older version is already installed. */
data class NotDownloaded(val isUpdate: Boolean) : GameState()

data class Downloading(val progress: Int = 0) : GameState()

class Installed : GameState()

class Preparing : GameState()

/** Shown with a delete button while the list is edited. */
class EditMode : GameState()
