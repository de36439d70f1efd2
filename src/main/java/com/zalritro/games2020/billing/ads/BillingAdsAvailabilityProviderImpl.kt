/*
 * The same ad policy implementation, reachable under this package's name too.
 */
package com.zalritro.games2020.billing.ads

typealias BillingAdsAvailabilityProviderImpl = adpolicy.AdPolicyImpl
