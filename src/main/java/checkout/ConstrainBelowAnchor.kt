/*
 * Receiver lambda on e_2 that makes four calls to w_2.b and D_2.b with zero offsets, then calls q
 * and o.
 */
package checkout

import r2.e_2
import r2.f_2
import r2.t_2
import r2.w_2
import r2.D_2

private class ConstrainBelowAnchor(
    private val anchor: f_2,
) : e_2.() -> Unit {
    override fun e_2.invoke() {
        w_2.b(i(), g().e(), 0f, 0f)
        D_2.b(h(), g().d(), 0f, 0f)
        D_2.b(f(), g().c(), 0f, 0f)
        // Only this call takes a value from the captured anchor rather than from g().
        w_2.b(d(), anchor.e(), 0f, 0f)
        q(t_2.a.a())
        o(t_2.a.a())
    }
}
