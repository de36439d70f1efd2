package app.background

import java.util.Locale

/**
 * Thrown when an error occurs while game downloading or when an audio track timestamp
 * is discontinuous.
 */
class GameDownloadException : Exception {

    /**
     * Creates an instance for the given game archive path and cause.
     *
     * @param zipPath The path of the game archive.
     * @param e The cause.
     */
    constructor(zipPath: String, e: Exception) : super("Error while game downloading (path=$zipPath)", e)

    /**
     * Creates an instance with the given detail message.
     *
     * @param message The detail message for this exception.
     */
    constructor(message: String?) : super(message) {
        message?.lowercase(Locale.US)
    }

    /**
     * Creates an instance with the given audio track timestamp and expected timestamp.
     *
     * @param audioTimestampUs The audio track timestamp.
     * @param expectedTimestampUs The expected timestamp.
     */
    constructor(
        audioTimestampUs: Long,
        expectedTimestampUs: Long
    ) : super(
        ("Unexpected audio track timestamp discontinuity: expected " + expectedTimestampUs + ", got "
                + audioTimestampUs)
    )
}
