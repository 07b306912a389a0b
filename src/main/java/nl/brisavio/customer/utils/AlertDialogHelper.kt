/*
 * Shows an alert with a title, a message, an OK button and a check icon that cannot be cancelled
 * by back or outside taps, and does nothing when the context is null.
 */
package nl.brisavio.customer.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import nl.brisavio.customer.R

object AlertDialogHelper {
    @JvmStatic
    fun showAlert(
        context: Context?,
        title: String,
        message: String,
        style: Int,
    ) {
        if (context != null) {
            AlertDialog
                .Builder(context, style).setTitle(title).setCancelable(false).setMessage(message)
                .setPositiveButton(android.R.string.ok) { di, i -> dismissDialog(di, i) }
                .setIcon(R.drawable.ic_circle_check_blue)
                .show()
        }
    }

    /**
     * Handles the OK button by dismissing the dialog, since the clicked button's id in the second
     * argument is not needed.
     */
    private fun dismissDialog(
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER")
        i: Int,
    ) {
        di.dismiss()
    }
}
