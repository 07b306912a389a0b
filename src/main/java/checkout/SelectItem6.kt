package checkout

import i1.q0

private class SelectItem6(
	private val selected: q0<DeliveryOrderEntryGroupUiModel?>,
) : (DeliveryOrderEntryGroupUiModel) -> Unit {
	override fun invoke(it: DeliveryOrderEntryGroupUiModel) {
		// Receives a non-null item, so selected is never cleared through this callback.
		writeSelectedAddress(selected, it)
	}
}
