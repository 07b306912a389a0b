/*
 * Holds one vendor's id and name, which are fixed, and a consent state that can be reassigned.
 */
package consent.model

data class VendorItem(
    val id: String,
    val name: String,
    var consentState: VendorConsentState,
)
