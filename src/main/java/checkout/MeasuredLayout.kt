/*
 * Reads readBefore, computes a size with scope.i from the constraints, layout direction, measurer,
 * measurables and mode, then reads readAfter and calls layout.
 */
package checkout

import R1.K_2
import R1.L_2
import R1.M_2
import R1.N_2
import i1.q0
import o2.r_2
import r2.p_2
import r2.z_2

private class MeasuredLayout(
	private val readBefore: q0<*>,
	private val scope: z_2,
	private val measurer: p_2,
	private val mode: Int,
	private val readAfter: q0<*>,
) : L_2 {
	override fun N_2.i(
		measurables: List<K_2>,
		constraints: Long,
	): M_2 {
		// Reading these states makes the measurement run again when they change.
		readBefore.value
		val size = scope.i(constraints, layoutDirection, measurer, measurables, mode)
		readAfter.value
		// The one size value from scope.i is passed to r_2.g and r_2.f to get both arguments of
		// layout.
		return layout(r_2.g(size), r_2.f(size)) {
			// Placement reuses the scope and measurables given to scope.i, so scope.h gets the
			// same list.
			ApplyLayoutScope(scope, measurables).invoke(this)
		}
	}
}
