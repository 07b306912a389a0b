package checkout

import i1.q0

private class CommitSelection1(
	private val item: DeliveryOrderEntryGroupUiModel,
	private val selected: q0<DeliveryOrderEntryGroupUiModel?>,
) : () -> Unit {
	override fun invoke() {
		// item is fixed at construction, so every call writes the same entry.
		writeSelectedAddress(selected, item)
	}
}
