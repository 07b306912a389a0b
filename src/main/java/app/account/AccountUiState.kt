/*
 * Immutable account screen state; its nullable flags and lists treat null as a value separate from
 * false or empty.
 */
package app.account

import app.ui.lantavik.MyKvAdvantage
import com.google.android.gms.maps.model.LatLng

data class AccountUiState(
    val isLoading: Boolean? = null,
    val isFetchingPosition: Boolean = false,
    val isLoggedUser: Boolean? = null,
    val isMemberUser: Boolean? = null,
    val error: Throwable? = null,
    val advantages: List<MyKvAdvantage>? = null,
    val accountItems: List<AccountItem>? = null,
    val privacyItems: List<AccountItem>? = null,
    val termsAndConditionsItems: List<AccountItem>? = null,
    val showConfirmationDialog: Boolean = false,
    val goToProfile: Boolean = false,
    val userPosition: LatLng? = null,
) {
    /**
     * True only when both flags are true; null counts as false, so true with null gives false.
     */
    val isLoggedMember: Boolean
        get() = isLoggedUser == true && isMemberUser == true
}
