package app.ext

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT)

/** Parses [this] using [defaultFormat] (or returns null). */
fun String.parseDate(defaultFormat: String): Date? {
    return try {
        if (this.isNotBlank()) {
            // New formatter each call, since SimpleDateFormat is not thread-safe. Month and day
            // names follow the device locale.
            SimpleDateFormat(defaultFormat, Locale.getDefault()).parse(this)
        } else {
            null
        }
    } catch (exception: Exception) {
        null
    }
}

/** Parses [this] as a date-time with zone offset (or returns null). */
fun String.parseLocalDateTime(): LocalDateTime? {
    return try {
        // The offset must be present, but it is dropped rather than applied.
        LocalDateTime.parse(this, dateTimeFormatter)
    } catch (e: Exception) {
        null
    }
}
