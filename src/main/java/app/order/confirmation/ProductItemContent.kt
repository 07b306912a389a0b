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
    private val selectedCount: MutableState<Int>
) {

    @Composable
    fun renderItem(index: Int) {
        val item = items[index]
        val modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth()
        val expanded = item.isExpanded()
        // Counts the whole state list, not the `items` passed in. A null list counts as zero, so
        // details show only when there are at least two groups.
        val hasMany = (state.items?.size ?: 0) > 1

        OrderItemCard(
            modifier = modifier,
            showDetails = hasMany,
            expanded = expanded,
            group = item,
            onToggle = { isExpanded.value = !isExpanded.value; selectedCount.value = index },
            onClear = { if (selectedCount.value == index) selectedCount.value = 0 },
            onReset = { selectedCount.value = index },
            onSelect = { onValue(item.toString()) }
        )
    }
}
