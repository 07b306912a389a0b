/*
 * Invoked with an e_2, it pairs four of that argument's values with targets through w_2.b and
 * D_2.b, then passes t_2.a.a() to both o and q. Only the fourth pairing targets parentRef.
 */
package app.order.confirmation

import r2.D_2
import r2.e_2
import r2.f_2
import r2.t_2
import r2.w_2

internal class ConstrainAsBlock(
    private val parentRef: f_2,
) : (e_2) -> Unit {
    override fun invoke(constrain: e_2) {
        w_2.b(constrain.i(), constrain.g().e(), 0f, 0f, 6, null)
        D_2.b(constrain.h(), constrain.g().d(), 0f, 0f, 6, null)
        D_2.b(constrain.f(), constrain.g().c(), 0f, 0f, 6, null)
        w_2.b(constrain.d(), parentRef.e(), 0f, 0f, 6, null)
        val dimension = t_2.a
        constrain.o(dimension.a())
        constrain.q(dimension.a())
    }
}
