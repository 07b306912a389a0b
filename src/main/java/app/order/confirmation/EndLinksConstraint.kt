/*
 * Invoked with an e_2, it pairs three scope values with values from scope.g() and pairs scope.d()
 * with the anchor's b().
 */
package app.order.confirmation

import r2.D_2
import r2.e_2
import r2.f_2
import r2.t_2
import r2.w_2

class EndLinksConstraint(private val anchor:f_2):(e_2)->Unit {
	override fun invoke(scope:e_2) {
		D_2.b(scope.h(), scope.g().d())
		D_2.b(scope.f(), scope.g().c())
		w_2.b(scope.i(), scope.g().e())
		w_2.b(scope.d(), anchor.b())
		// Runs after the pairings, passing t_2.a.c() to scope.o.
		scope.o(t_2.a.c())
	}
}
