package billing

/**
 * Handed to BillingManager, which formats the annual discount itself.
 */
class AnnualDiscountFormatter
