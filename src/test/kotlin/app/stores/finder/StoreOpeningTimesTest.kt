/*
 * Checks Store.openingTimes, which turns today's entry in a store's week into one label with a
 * color. The day names come from today's and tomorrow's dates in Dutch, so the test holds on any
 * day. A day open until its closing time gives "Open tot" with that time in green, and a closed
 * day gives "Gesloten". A week with no entry for today gives null.
 */
package app.stores.finder

import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.network.model.store.OpeningHours
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.store.WeekdayOpening
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoreOpeningTimesTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Full Dutch day names, matching the day field of the opening entries the store is built from.
     */
    private val today = LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale("nl"))
    private val tomorrow = LocalDate.now().plusDays(1).dayOfWeek.getDisplayName(TextStyle.FULL, Locale("nl"))

    /**
     * Only the store's week is set; every other field keeps its default.
     */
    private fun store(vararg days: WeekdayOpening) = Store(StoreStock(openingHours = OpeningHours(days.toList())))
    private fun open(day: String, from: String, to: String) =
        WeekdayOpening(day, WeekdayOpening.Time(from), WeekdayOpening.Time(to), closed = false)

    @Test
    fun todaysHoursGiveOpenUntilClosingOrClosed() {
        // Open 00:00 to 24:00 today, so the store is open whatever time the test runs.
        val openAllDay = store(open(today, "00:00", "24:00"), WeekdayOpening(tomorrow, closed = true))
        // A single entry; tomorrow's closed day does not appear.
        assertEquals(mapOf("Open tot 24:00" to Color(0xFF2E7D32)), openAllDay.openingTimes(context))

        // Only today's entry counts, so tomorrow's full day of opening leaves the label at
        // "Gesloten".
        val closedToday = store(WeekdayOpening(today, closed = true), open(tomorrow, "00:00", "23:59"))
        assertEquals(listOf("Gesloten"), closedToday.openingTimes(context)!!.keys.toList())

        // a week without today says nothing rather than "closed"
        assertNull(store(open(tomorrow, "09:00", "18:00")).openingTimes(context))
    }
}
