package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Sets or clears [selectedCode] depending on the reported progress for a product code.
 */
private class QuantityUpdaterTwo(
    private val entry: OrderEntryUiModel,
    private val selectedCode: MutableState<String?>,
) : (Float, String) -> Unit {
    override fun invoke(
        qty: Float,
        productCode: String,
    ) {
        // Only exactly 1 clears unconditionally. Example: 0.5 with nothing selected selects
        // productCode; 0.995, values above 1 or NaN change nothing.
        when {
            qty == 1f -> selectedCode.value = null
            qty in 0.01f..0.99f && selectedCode.value == null -> selectedCode.value = productCode
            // Clears only when the selection equals this entry's code, not the reported one.
            qty < 0.01f && selectedCode.value == entry.productCode -> selectedCode.value = null
        }
    }
}
