package app.gamecontrol

/**
 * Returns the banner container for action 0, otherwise the result of the network check.
 */
class GameActivityProvider(
    private val activity: GameActivity,
    private val action: Int
) : () -> Any {

    fun evaluate(): Boolean = activity.networkHelper.isConnected()

    /**
     * Returns Any because the actions give unrelated types: a container or a Boolean.
     */
    override fun invoke(): Any = when(action) {

        0 -> activity.bannerContainer

        else -> evaluate()
    }

}
