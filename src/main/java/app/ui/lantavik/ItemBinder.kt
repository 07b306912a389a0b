package app.ui.lantavik

import R1.c0_2
import r2.z_2

/**
 * Hands the given scope together with [items] to [target].
 */
private class ItemBinder(private val target: z_2, private val items: List<*>) : (c0_2.a_2) -> Unit {

    /**
     * Every call passes the same items reference held since construction.
     */
    fun bindItem(scope: c0_2.a_2) {
        target.h(scope, items)
    }

    override fun invoke(scope: c0_2.a_2) = bindItem(scope)
}
