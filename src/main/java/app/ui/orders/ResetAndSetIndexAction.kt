/*
 * Sets productSheet to true, then stores the fixed index into selectedIndex.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class ResetAndSetIndexAction(
  private val index: Int,
  private val productSheet: MutableState<Boolean>,
  private val selectedIndex: MutableState<Int?>
):
  Function0<Unit> {
  override fun invoke() {
    resetAndSetIndex()
  }

  private fun resetAndSetIndex() {
    // Both writes happen on every call, and the new index replaces any earlier index or null.
    productSheet.value = true
    selectedIndex.value = index
  }
}
