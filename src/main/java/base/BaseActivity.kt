package base

import androidx.appcompat.app.AppCompatActivity
import logging.AppLogger

/** The app's activities' base: an AppCompat activity with a lifecycle log. */
open class BaseActivity : AppCompatActivity() {

    /** Whether the splash is still on screen; only the splash activity says yes. */
    open fun isSplashVisible(): Boolean = false

    fun logLifecycleEvent(tag: String, event: String) {
        AppLogger.tag(tag).log(event)
    }
}
