/*
 * Holds one SDK's id, name, optional description and consent state, none of which can be
 * reassigned.
 */
package consent.model

data class SDKItem(
    val id: String,
    val name: String,
    val description: String?,
    val consentState: SdkConsentState,
)
