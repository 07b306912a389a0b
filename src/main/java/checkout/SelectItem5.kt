package checkout

import i1.q0

private class SelectItem5(
	private val selected: q0<DeliveryOrderEntryGroupUiModel?>,
) : (DeliveryOrderEntryGroupUiModel) -> Unit {
	override fun invoke(it: DeliveryOrderEntryGroupUiModel) {
		// The argument type is non-null, so this never writes null to selected.
		writeSelectedAddress(selected, it)
	}
}
