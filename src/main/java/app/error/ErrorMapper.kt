package app.error

/** The text a screen shows for a failed call: the failure's own message. */
fun mapError(throwable: Throwable): String? = throwable.message
