/*
 * Invoked with an e_2, pairs scope.d() and scope.f() with scope.g() values.
 */
package app.order.confirmation

import r2.D_2
import r2.e_2
import r2.w_2

object RowLinksConstraint:(e_2)->Unit {
	override fun invoke(scope:e_2) {
		w_2.b(scope.d(), scope.g().e())
		D_2.b(scope.f(), scope.g().c())
	}
}
