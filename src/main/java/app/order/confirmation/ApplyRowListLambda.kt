/*
 * Wraps a z_2 and a list as a function that forwards its argument and the list to z_2.h.
 */
package app.order.confirmation

import R1.c0_2
import r2.z_2

class ApplyRowListLambda(private val constraints:z_2, private val refs:List<*>):(c0_2.a_2)->Unit {
	override fun invoke(placementScope:c0_2.a_2) {
		constraints.h(placementScope, refs)
	}
}
