package checkout

import i1.q0

private class SetFlagTrue4(
	private val flag: q0<Boolean>,
) : () -> Unit {
	override fun invoke() {
		// Each call passes true; clearing flag is not possible from this class.
		setModalVisible(flag, true)
	}
}
