/*
 * Creates one DirectionalLazyListState per composition; because remember has no keys, a different
 * lazyListState passed later is ignored.
 */
package nl.brisavio.customer.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDirectionalLazyListState(
    lazyListState: LazyListState
): DirectionalLazyListState {
    return remember { DirectionalLazyListState(lazyListState) }
}
