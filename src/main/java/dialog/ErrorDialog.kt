package dialog

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** An error alert with two buttons: the negative one closes it, the positive one retries. */
object ErrorDialog {
    fun show(
        context: Context,
        title: String,
        message: String?,
        @StringRes negativeButton: Int,
        @StringRes positiveButton: Int,
        onRetry: () -> Unit,
    ) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(positiveButton) { _, _ -> onRetry() }
            .show()
    }
}
