package checkout

import i1.q0

private class SetFlagTrue6(
	private val flag: q0<Boolean>,
) : () -> Unit {
	override fun invoke() {
		// The value written is fixed at true regardless of how often this runs.
		setModalVisible(flag, true)
	}
}
