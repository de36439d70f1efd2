package device

/**
 * The thread helper the device and leaderboard bindings receive; none of them calls it yet.
 */
class ThreadManager
