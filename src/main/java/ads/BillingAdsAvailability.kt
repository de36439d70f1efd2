/*
 * Gives AdPolicy a second name for code that checks ad-removal purchases.
 */
package ads

typealias BillingAdsAvailability = adpolicy.AdPolicy
