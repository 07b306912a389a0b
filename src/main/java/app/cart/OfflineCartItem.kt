/*
 * Wraps an entry card in a swipe-to-dismiss container that accepts only end-to-start swipes and
 * reports such a swipe as a deletion of that entry. Deletion happens inside the dismiss state's
 * confirmValueChange callback. That callback calls onDeleteOfflineEntry at most once per key,
 * guarded by a remembered flag that resets whenever the key changes. While the user drags, the
 * background animates toward the delete color and shows a white delete icon at the end edge. The
 * card is shown as checked whenever the cart type is OFFLINE or OFFLINE_MIXED, and it forwards its
 * check and search events to the caller's callbacks.
 */
package app.cart

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppColors
import app.uimodel.CartCheckReason
import app.uimodel.CartAction
import app.cart.entry.EntryCard

/**
 * The opt-in is needed because SwipeToDismissBox and its state holder are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfflineCartItemComposable(
    modifier: Modifier = Modifier,
    key: String,
    entry: CartAction,
    cartType: CartType,
    onDeleteOfflineEntry: (CartAction) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onSearch: (String) -> Unit,
) {
    // Makes sure the entry is only reported as deleted once per key
    var confirmed by remember(key) { mutableStateOf(false) }
    // Returning true lets the box settle in the dismissed position, and returning false makes it
    // spring back. So only the first end-to-start swipe for a key is accepted.
    val swipeState = rememberSwipeToDismissBoxState(
        confirmValueChange = {
            if (it == SwipeToDismissBoxValue.EndToStart && !confirmed) {
                // The flag is set before the delete callback runs, so any later confirmation for
                // the same key sees it as already true.
                confirmed = true
                // The caller gets the entry itself, not the key, and decides how to remove it.
                onDeleteOfflineEntry(entry)
                true
            } else {
                // This branch covers Settled, StartToEnd and any repeat end-to-start swipe after
                // the first, so the card returns to place.
                false
            }
        },
    )
                // Only end-to-start dismissal is enabled, matching the single direction that
                // confirmValueChange accepts.
                SwipeToDismissBox(
                    state = swipeState,
                    modifier = modifier,
                    enableDismissFromStartToEnd = false,
                    enableDismissFromEndToStart = true,
                    backgroundContent = {
                        val swipeBackground by animateColorAsState(
                            targetValue = when (swipeState.dismissDirection) {
                                // dismissDirection follows the current drag, so the background
                                // fades to the delete color as soon as the user drags toward the
                                // start and fades back to the surface color when the drag is
                                // released or reversed.
                                SwipeToDismissBoxValue.EndToStart -> AppColors.swipeDelete()
                                else -> AppColors.surface()
                            },
                            label = "",
                        )
                        val contentColor = Color.White
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(swipeBackground)
                                .padding(end = 16.dp),
                            contentAlignment = Alignment.CenterEnd,
                        ) {
                            // The white icon sits at the end edge with 16dp padding, the side that
                            // an end-to-start swipe uncovers first.
                            Icon(
                                imageVector = Icons.Filled.Delete,
                                contentDescription = "Delete",
                                modifier = Modifier,
                                tint = contentColor,
                            )
                        }
                    },
                    content = {
                        EntryCard(
                            modifier = Modifier
                                .background(AppColors.surface())
                                .fillMaxWidth(),
                            entry = entry,
                            checked = cartType == CartType.OFFLINE || cartType == CartType.OFFLINE_MIXED,
                            onCheck = {
                                onCheck(it, entry)
                            },
                            onSearch = onSearch,
                        )
                    },
                )
}
