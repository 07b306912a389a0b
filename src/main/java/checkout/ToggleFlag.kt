/*
 * Callback that inverts flag's Boolean value, then calls reference.j(true).
 */
package checkout

import i1.q0
import r2.p_2

private class ToggleFlag(
	private val flag: q0<Boolean>,
	private val reference: p_2,
) : () -> Unit {
	override fun invoke() {
		flag.value = !flag.value
		reference.j(true)
	}
}
