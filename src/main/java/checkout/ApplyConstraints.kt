/*
 * Forwards each x_2 receiver, together with the captured scope, to C_2.a.
 */
package checkout

import Y1.x_2
import r2.C_2
import r2.z_2

private class ApplyConstraints(
	private val scope: z_2,
) : x_2.() -> Unit {
	override fun x_2.invoke() {
		C_2.a(this, scope)
	}
}
