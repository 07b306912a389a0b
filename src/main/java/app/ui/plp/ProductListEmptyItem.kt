/*
 * Renders the row shown when a lazy product list is empty: a full-width box holding one secondary
 * button, labelled from a string resource, that runs the supplied onClick.
 */
package app.ui.plp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.common.KVButtonSecondary
import nl.brisavio.customer.R

internal class ProductListEmptyItem(
    private val onClick: () -> Unit,
) {
    @Composable
    fun renderEmpty(scope: LazyItemScope) {
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            KVButtonSecondary(
                text = stringResource(R.string.empty_products),
                modifier = Modifier.align(Alignment.Center),
                onClick = onClick,
            )
        }
    }
}
