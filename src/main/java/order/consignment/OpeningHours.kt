package order.consignment

import android.content.Context
import com.gartetra.asw.consumer2.network.model.store.WeekdayOpening
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.brisavio.customer.R

/**
 * One day of a pickup store's week as the pickup page lists it: the day (`day().weekDay`), whether
 * it is today and its hours ("08:00 - 20:00", or the closed label).
 */
class OpeningHours(private val opening: WeekdayOpening) {

    val isClosed: Boolean = opening.closed == true

    fun day(): WeekdayOpening = opening

    /** The store's day names are full weekday names ("maandag"); case is ignored. */
    fun isToday(): Boolean {
        val today = SimpleDateFormat("EEEE", Locale("nl")).format(Date())
        return opening.weekDay.equals(today, ignoreCase = true)
    }

    fun format(context: Context): String =
        if (isClosed) {
            context.getString(R.string.store_closed)
        } else {
            "${opening.openingTime?.formattedHour.orEmpty()} - ${opening.closingTime?.formattedHour.orEmpty()}"
        }
}
