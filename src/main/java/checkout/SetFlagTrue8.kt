package checkout

import i1.q0

private class SetFlagTrue8(
	private val flag: q0<Boolean>,
) : () -> Unit {
	override fun invoke() {
		// Always passes true here, so flag is never set false by this callback.
		setModalVisible(flag, true)
	}
}
