/*
 * Renders one order group as an OrderItemCard in the lazy list, using the shared expansion state
 * to decide whether that card is open.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import order.consignment.OrderGroup

class ProductItemContent(
    private val items: List<OrderGroup>,
    private val state: OrderConfirmationState,
    private val onValue: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val selectedCount: MutableState<Int?>
) {

    @Composable
    fun renderItem(index: Int) {
        val item = items[index]
        val modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth()
        val expanded = isExpanded.value && selectedCount.value == index
        // Counts the whole state list, not the `items` passed in, so details show only when there
        // are at least two groups.
        val hasMany = state.orderGroups.size > 1

        // onToggle flips the one shared flag and selects this row, so at most one card is open at
        // a time. For example, with card 0 open, tapping card 2 clears the flag and selects 2,
        // which closes every card; a second tap then opens card 2.
        OrderItemCard(
            modifier = modifier,
            showDetails = hasMany,
            expanded = expanded,
            group = item,
            onToggle = { isExpanded.value = !isExpanded.value; selectedCount.value = index }
        )
    }
}
