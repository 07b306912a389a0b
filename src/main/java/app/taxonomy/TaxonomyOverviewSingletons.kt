/*
 * Keeps one shared composable lambda that forwards each lazy item scope to the overview spacer
 * item.
 */
package app.taxonomy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object TaxonomyOverviewSingletons {
    val overviewItemLambda: @Composable (LazyItemScope) -> Unit = { itemScope: LazyItemScope ->
        TaxonomyOverviewItemLambda.renderItem(itemScope)
    }
}
