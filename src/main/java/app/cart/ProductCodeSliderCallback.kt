/*
 * Maps slider progress onto the shared product code: a full slide clears it, a partial slide
 * claims it when free, and a near-zero slide releases this entry's code.
 */
package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

internal class ProductCodeSliderCallback(
    private val entry: OrderEntryUiModel,
    private val productCodeState: MutableState<String?>,
) : (Float, String) -> Unit {
    override fun invoke(slideValue: Float, productCode: String) {
        when {
            slideValue == 1f -> productCodeState.value = null
            // E.g. 0.5 with null stored sets productCode; 0.995 matches no branch and changes
            // nothing.
            slideValue in 0.01f..0.99f && productCodeState.value == null -> {
                productCodeState.value = productCode
            }

            slideValue < 0.01f && productCodeState.value == entry.productCode -> {
                productCodeState.value = null
            }
        }
    }
}
