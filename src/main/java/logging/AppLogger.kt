package logging

import timber.log.Timber

/** The app's log, written through Timber; tag(..) gives a tagged logger. */
object AppLogger {
    class Tagged(private val tag: String) {
        fun log(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)
        fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun error(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
    }

    fun tag(tag: String) = Tagged(tag)

    fun log(message: String) = Timber.i(message)

    fun log(throwable: Throwable) = Timber.e(throwable)
}
