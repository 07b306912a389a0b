/*
 * Zero-argument callback that passes the captured selected state and the captured item to
 * writeSelectedAddress.
 */
package checkout

import androidx.compose.runtime.MutableState

private class CommitSelection3(
	private val item: DeliveryOrderEntryGroupUiModel,
	private val selected: MutableState<DeliveryOrderEntryGroupUiModel?>,
) : () -> Unit {
	override fun invoke() {
		writeSelectedAddress(selected, item)
	}
}
