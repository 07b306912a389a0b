/*
 * Invoked with an e_2, pairs scope.h(), scope.f() and scope.d() with scope.g() values.
 */
package app.order.confirmation

import r2.D_2
import r2.e_2
import r2.w_2

object TrailingLinksConstraint:(e_2)->Unit {
	override fun invoke(scope:e_2) {
		D_2.b(scope.h(), scope.g().d())
		D_2.b(scope.f(), scope.g().c())
		w_2.b(scope.d(), scope.g().b())
	}
}
