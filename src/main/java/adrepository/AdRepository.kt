package adrepository

/**
 * The rewarded ad holder of a screen (app.ads4.AdHolder).
 */
interface AdRepository
