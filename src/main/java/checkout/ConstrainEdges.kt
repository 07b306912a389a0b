/*
 * Singleton receiver lambda on e_2 that passes h(), f() and d() with g() members and zero offsets
 * to D_2.b and w_2.b.
 */
package checkout

import r2.e_2
import r2.D_2
import r2.t_2
import r2.w_2

private object ConstrainEdges : e_2.() -> Unit {
    override fun e_2.invoke() {
        D_2.b(h(), g().d(), 0f, 0f)
        D_2.b(f(), g().c(), 0f, 0f)
        w_2.b(d(), g().b(), 0f, 0f)
        q(t_2.a.a())
        o(t_2.a.c())
    }
}
