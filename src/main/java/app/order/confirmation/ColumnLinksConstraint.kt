/*
 * Invoked with an e_2, it makes three w_2.b and D_2.b calls, each pairing a scope value with one
 * from scope.g().
 */
package app.order.confirmation

import r2.D_2
import r2.e_2
import r2.w_2

object ColumnLinksConstraint:(e_2)->Unit {
	override fun invoke(scope:e_2) {
		w_2.b(scope.i(), scope.g().e())
		D_2.b(scope.h(), scope.g().d())
		D_2.b(scope.f(), scope.g().c())
	}
}
