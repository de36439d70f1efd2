package downloadstate

/**
 * A downloading card's taps: step 0 after the download starts, step 1 once the cancel hint was shown.
 */
data class ClickState(val step: Int)
