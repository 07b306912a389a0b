package nl.brisavio.customer.app.ui.main

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import nl.brisavio.customer.R

/**
 * The bottom bar's tabs, in the order they are drawn. The ordinal travels in intents
 * ("selected_tab"), so the order must stay as it is.
 */
enum class MainTab(
    @IdRes val destinationId: Int,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
) {
    HOME(R.id.navigation_home, R.string.tab_home, R.drawable.ic_tab_home),
    FOLDER(R.id.navigation_folder, R.string.tab_folder, R.drawable.ic_tab_folder),
    SEARCH(R.id.catalogFragment, R.string.tab_search, R.drawable.ic_tab_search),
    CLUB(R.id.navigation_voucher, R.string.tab_club, R.drawable.ic_tab_club),
    CART(R.id.navigation_checkout, R.string.tab_cart, R.drawable.ic_tab_cart);

    companion object {
        /** The tab with this ordinal; null for null, -1 or any other unknown value. */
        fun fromOrdinal(ordinal: Int?): MainTab? = entries.getOrNull(ordinal ?: -1)
    }
}
