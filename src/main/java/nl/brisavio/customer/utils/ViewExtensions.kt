/*
 * Hides with GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
package nl.brisavio.customer.utils

import android.view.View

fun View.setViewVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
