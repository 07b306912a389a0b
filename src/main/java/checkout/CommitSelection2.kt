package checkout

import i1.q0

private class CommitSelection2(
	private val item: DeliveryOrderEntryGroupUiModel,
	private val selected: q0<DeliveryOrderEntryGroupUiModel?>,
) : () -> Unit {
	override fun invoke() {
		// Writes the item captured at construction; the call itself takes no argument.
		writeSelectedAddress(selected, item)
	}
}
