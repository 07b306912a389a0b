package topbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import java.io.Serializable

/**
 * The title over the cart: "Winkelmandje", with the number of articles once the cart is known.
 * Serializable, so the fragment keeps it in saved state (rememberSaveable).
 */
data class CartTopBarTitle(
    val itemCount: Int? = null,
) : Serializable {

    @Composable
    fun text(): String =
        if (itemCount == null || itemCount == 0) {
            stringResource(R.string.cart_top_bar_title)
        } else {
            stringResource(R.string.cart_top_bar_title_count, itemCount)
        }
}
