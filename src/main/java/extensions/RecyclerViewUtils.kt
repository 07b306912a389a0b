package extensions

import android.view.View
import androidx.core.view.doOnLayout

/** Runs work once a view has been laid out (at once when it already is). */
object RecyclerViewUtils {

    fun runWhenLaidOut(view: View, action: () -> Unit) {
        view.doOnLayout { action() }
    }

    fun afterLayout(view: View, action: () -> Unit) = runWhenLaidOut(view, action)
}
