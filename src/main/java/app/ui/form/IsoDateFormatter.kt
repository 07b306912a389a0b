/*
 * Converts between LocalDate and yyyy-MM-dd strings through one lazily built strict formatter. It
 * returns null from format, createDate and parseDate instead of throwing when the input cannot be
 * handled.
 */
package app.ui.form

import java.time.DateTimeException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

class IsoDateFormatter {
  @get:JvmName("lazyFormatter")
  private val formatter by lazy { createFormatter() }
  private fun getFormatter(): DateTimeFormatter = formatter

  private fun createFormatter(): DateTimeFormatter {
    // STRICT rejects impossible dates such as 2023-02-30 instead of adjusting them, and the uuuu
    // year lets strict parsing work without an era field.
    return DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.ROOT)
      .withResolverStyle(ResolverStyle.STRICT)
  }

  fun format(
    date: LocalDate,
    formatter: DateTimeFormatter = getFormatter(),
  ): String? = try {
    date.format(formatter)
  } catch (e: Exception) {
    null
  }

  fun createDate(
    year: Int,
    month: Int,
    day: Int,
  ): LocalDate? = try {
    // The date parts are joined and parsed rather than passed to LocalDate.of, so the strict
    // pattern applies to them; 2024, 3, 7 becomes "2024-03-07".
    LocalDate.parse(
      "$year-${month.pad()}-${day.pad()}",
      getFormatter(),
    )
  } catch (e: DateTimeException) {
    null
  }

  fun parseDate(date: String): LocalDate? = try {
    LocalDate.parse(date, getFormatter())
  } catch (e: Exception) {
    null
  }

  private fun Int.pad() = this.let {
    if (it < 10) {
      "0$it"
    } else {
      "$it"
    }
  }
}
