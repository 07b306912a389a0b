/*
 * Shows the state's selected order groups as a titled product list, and passes on the order group
 * id of the tapped item.
 */
package app.ui.payment

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import plp.utils.ProductsListComposable

@Composable
internal fun CartItemsSection(state: PaymentUiState, modifier: Modifier, onClick: (orderGroupId: String) -> Unit) {
    // A null selectedOrderGroups is passed on as an empty list.
    ProductsListComposable(
        modifier = modifier,
        title = stringResource(id = 2131952920),
        productsList = state.selectedOrderGroups ?: listOf(),
        onClick = onClick
    )
}
