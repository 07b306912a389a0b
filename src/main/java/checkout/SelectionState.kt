package checkout

import androidx.compose.runtime.MutableState

/** The checkout sheets' remembered choices: the shipment group picked, and whether a modal shows. */
internal fun writeSelectedAddress(selected: MutableState<DeliveryOrderEntryGroupUiModel?>, item: DeliveryOrderEntryGroupUiModel) {
	selected.value = item
}

internal fun setModalVisible(flag: MutableState<Boolean>, visible: Boolean) {
	flag.value = visible
}
