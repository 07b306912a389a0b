/*
 * Zero-argument callback that calls setModalVisible with the captured flag and true.
 */
package checkout

import androidx.compose.runtime.MutableState

private class SetFlagTrue8(
	private val flag: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		setModalVisible(flag, true)
	}
}
