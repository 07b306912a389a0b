/*
 * Single-argument callback that passes the captured selected state and the received item to
 * writeSelectedAddress.
 */
package checkout

import androidx.compose.runtime.MutableState

private class SelectItem4(
	private val selected: MutableState<DeliveryOrderEntryGroupUiModel?>,
) : (DeliveryOrderEntryGroupUiModel) -> Unit {
	override fun invoke(it: DeliveryOrderEntryGroupUiModel) {
		writeSelectedAddress(selected, it)
	}
}
