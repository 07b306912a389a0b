package logging

import timber.log.Timber

/** The app's log, written through Timber; [tag] gives a log under one tag. */
object AppLogger {
  fun log(message: String) = Timber.d(message)

  fun log(error: Throwable) = Timber.e(error)

  fun tag(tag: String): Tagged = Tagged(tag)

  class Tagged internal constructor(private val tag: String) {
    fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

    fun error(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
  }
}
