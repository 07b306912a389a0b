package app.ui.gandalf

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

// Helpers for UTC date-times.

private val zone = ZoneId.of("UTC")
private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).withZone(zone)

fun nowUtc(): LocalDateTime = LocalDateTime.now(zone)

/**
 * Attempts to parse a 'date-time'.
 *
 * Returns null if nothing could be parsed.
 */
fun String.parseDateTime(): LocalDateTime? = try {
    // Z expects a numeric offset such as +0000. The time fields come back exactly as written, not
    // shifted to UTC.
    LocalDateTime.parse(this, formatter)
} catch (e: Exception) {
    null
}
