/*
 * Wraps the shared product list entry so that removing a favorite can be undone for a short time.
 * The remove action flips a remembered expanded flag. Collapsing starts a delayed coroutine in the
 * composition's scope that calls onRemoveFavorite, and toggling again before it fires cancels it.
 */
package app.wishlist.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.offers.ProductUiState
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.ui.common.drawProductListEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WishlistEntryComposable(
    modifier: Modifier = Modifier,
    productUiState: ProductUiState,
    isHighlighted: Boolean,
    delayMillis: Long = 3_000L,
    onOpen: () -> Unit,
    onUpdateCart: (ActionEvent) -> Unit,
    onRemoveFavorite: () -> Unit,
    onQuantityWarning: (OrderWarning) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onAddNote: () -> Unit,
    onClickUrl: (String) -> Unit
) {
    // Starts expanded and resets to true whenever productUiState.product changes.
    val expanded = remember(productUiState.product) { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Remembered so drawProductListEntry gets the same lambda until one of these keys changes.
    val onRemoveFavoriteAction = remember(expanded, scope, delayMillis, onRemoveFavorite) {
        {
            toggleExpanded(scope, expanded, delayMillis, onRemoveFavorite)
        }
    }

    drawProductListEntry(
        modifier = modifier,
        productUiState = productUiState,
        isHighlighted = isHighlighted,
        onOpen = onOpen,
        onUpdateCart = onUpdateCart,
        onRemoveFavorite = onRemoveFavoriteAction,
        onQuantityWarning = onQuantityWarning,
        onFastlaneInfoClick = onFastlaneInfoClick,
        onAddNote = onAddNote,
        onClickUrl = onClickUrl
    )
}

private fun isExpanded(expandedState: MutableState<Boolean>) : Boolean {
    return expandedState.value
}

private fun setExpanded(expandedState: MutableState<Boolean>, expanded: Boolean) {
    expandedState.value = expanded
}

// Collapsing schedules the removal after delayMillis; expanding again cancels the pending removal
private fun toggleExpanded(coroutineScope: CoroutineScope, expandedState: MutableState<Boolean>, delayMillis: Long, onRemoveFavorite: () -> Unit) {
    setExpanded(expandedState, !isExpanded(expandedState))
    if (isExpanded(expandedState)) {
        // Cancels every child of the remembered scope. With the default 3000 ms, a second tap
        // within three seconds keeps the favorite.
        coroutineScope.coroutineContext.cancelChildren()
    } else {
        coroutineScope.launch {
            // rememberCoroutineScope cancels this scope when the composable leaves composition, so
            // a pending removal is then dropped and never reaches onRemoveFavorite.
            delay(delayMillis)
            onRemoveFavorite()
        }
    }
}
