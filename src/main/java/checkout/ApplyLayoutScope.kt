/*
 * Receiver lambda that hands its c0_2.a_2 receiver and the captured measurables list to scope.h.
 */
package checkout

import R1.K_2
import R1.c0_2
import r2.z_2

private class ApplyLayoutScope(
	private val scope: z_2,
	private val measurables: List<K_2>,
) : c0_2.a_2.() -> Unit {
	override fun c0_2.a_2.invoke() {
		scope.h(this, measurables)
	}
}
