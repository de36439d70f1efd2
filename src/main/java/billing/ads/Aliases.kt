/*
 * Lets billing code use the adpolicy types under names in billing.ads.
 */
package billing.ads

typealias AdPolicy = adpolicy.AdPolicy
typealias BillingAdsAvailabilityProviderImpl = adpolicy.AdPolicyImpl
