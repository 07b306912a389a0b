/*
 * Shares the cart state's shopping list as plain text through the system chooser, then clears the
 * view model's popup state.
 */
package app.cart

import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.compose.runtime.State

internal class ShareCartEffect(
    private val context: Context,
    private val viewModel: CartViewModel,
    private val cartState: State<CartUiState>,
) {
    suspend fun execute() {
        val sl = cartState.value.shoppingList
        if (!sl.isNullOrEmpty()) {
            // The list is HTML, so it is converted to plain text before sharing.
            val shoppingListMsg =
                Html.fromHtml(cartState.value.shoppingList, Html.FROM_HTML_MODE_COMPACT)
                    .toString()
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shoppingListMsg)
            }
            context.startActivity(Intent.createChooser(shareIntent, "Mijn winkelmandje"))
            // Clearing runs only after a share, so a null or empty list leaves the popup state
            // unchanged.
            viewModel.clearPopupState()
        }
    }
}
