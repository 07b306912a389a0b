package checkout

import i1.q0

private class SetFlagTrue7(
	private val flag: q0<Boolean>,
) : () -> Unit {
	override fun invoke() {
		// Each call passes true; this class has no way to clear flag.
		setModalVisible(flag, true)
	}
}
