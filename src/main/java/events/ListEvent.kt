package events

/** Tells GamesProvider which of its game lists to reload and republish. */
interface ListEvent
