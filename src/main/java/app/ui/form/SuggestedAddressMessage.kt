/*
 * Pairs each address message with a title string resource and an optional subtitle resource.
 */
package app.ui.form

import androidx.annotation.StringRes
import nl.brisavio.customer.R

enum class SuggestedAddressMessage(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int?) {
    SUGGESTED_ADDRESS(
        R.string.suggested_address_error_title,
        R.string.suggested_address_error_subtitle
    )
}
