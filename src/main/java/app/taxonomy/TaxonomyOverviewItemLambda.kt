/*
 * Lazy list item content that only reserves a fixed 52 dp vertical gap; the item scope parameter
 * goes unused.
 */
package app.taxonomy

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object TaxonomyOverviewItemLambda {
    @Composable
    fun renderItem(itemScope: LazyItemScope) {
        Spacer(modifier = Modifier.height(52.dp))
    }
}
