// Stand-in for a start-up helper SDK that the app calls under its minified names `Gk.a_2` and
// `Gk.b_2` (built with the app context after the configuration loads, started with g(), asked by
// the splash screen to handle the activity before the main screen opens); its real name can't be
// told from the use and no registry serves it. It shows nothing: handle() goes straight on.
package Gk

import android.app.Activity
import android.content.Context

class a_2(context: Context)

class b_2(context: Context, helper: a_2) {
    /** Starts the helper. */
    fun g() {}

    /** Lets the helper act on [activity]; it has nothing to show, so [onContinue] runs at once. */
    fun handle(activity: Activity, onContinue: () -> Unit, onSkip: () -> Unit) {
        onContinue()
    }
}
