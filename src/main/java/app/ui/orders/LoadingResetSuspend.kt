package app.ui.orders

import e1.y0_2
import i1.q0

/**
 * Visibility is cleared only after sheetState.j() returns without throwing or being cancelled.
 */
suspend fun loadingResetSuspend(sheetState: y0_2, sheetVisible: q0<Boolean>) {
    sheetState.j()
    setCustomerServiceSheetVisible(sheetVisible, false)
}
