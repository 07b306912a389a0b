/*
 * Renders the cart's promotions as a titled section laid out as a row, adding 52 dp of bottom
 * padding to the caller's modifier.
 */
package app.ui.payment

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
internal fun CartPromotionsSection(state: PaymentUiState, modifier: Modifier) {
    // While cartUiModel is null, both the subtitle and the promotion list fall back to empty
    // values.
    PromotionsSection(
        modifier = modifier
            .padding(bottom = 52.dp),
        title = stringResource(id = 2131951876),
        subtitle = state.cartUiModel?.subtitle ?: "",
        showAsRow = true,
        promotionList = state.cartUiModel?.promotions ?: listOf()
    )
}
