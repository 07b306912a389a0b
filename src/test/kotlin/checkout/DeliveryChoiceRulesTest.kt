/*
 * Checks the strings checkout derives from network delivery models while the default locale is
 * Dutch. Each test wraps a bare DeliveryMode or DeliverySlot in its UI model and compares the
 * label, date, hours or price text. The locale is set before each test and put back after it,
 * because day names and price formats depend on it.
 */
package checkout

import nl.brisavio.customer.app.core.KVApp
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What checkout shows for a delivery mode and a delivery slot: free or the cost, the slot's day and hours. */
@RunWith(RobolectricTestRunner::class)
class DeliveryChoiceRulesTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Read when the instance is built, which happens before dutch() runs, so back() restores the
     * locale the runner had rather than Dutch.
     */
    private val before = Locale.getDefault()

    @Before fun dutch() { Locale.setDefault(Locale("nl", "NL")) }

    @After fun back() { Locale.setDefault(before) }

    /**
     * A null cost leaves deliveryCost null instead of a zero price, so the test can check both
     * forms of "no cost".
     */
    private fun mode(cost: Double?, type: DeliveryType) =
        DeliveryModeUiModel(DeliveryMode(code = "m", deliveryCost = cost?.let { Price(value = it) }), type)

    @Test
    fun aModeWithoutCostIsFreeAndOtherwiseShowsItsCostInEuros() {
        assertEquals("Gratis bezorgd", mode(0.0, DeliveryType.DELIVERY).label)
        assertEquals("Gratis afhalen", mode(null, DeliveryType.PICKUP).label)
        assertEquals("Bezorgen: €2.95", mode(2.95, DeliveryType.DELIVERY).label)
        // rounded to cents
        assertEquals("Afhalen: €1.00", mode(0.999, DeliveryType.PICKUP).label)
        // The NONE type gives an empty label even when the mode has a cost.
        assertEquals("", mode(4.95, DeliveryType.NONE).label)
    }

    @Test
    fun aSlotShowsItsDayAndHoursAndIsFreeWithoutPrice() {
        val slot = DeliverySlotUiModel(DeliverySlot(code = "s1", date = "2026-12-18", from = "08:00", to = "12:00"))
        // The weekday and month come out as Dutch abbreviations because of the locale set before
        // each test.
        assertEquals("vr 18 dec.", slot.displayDate)
        assertEquals("08:00 - 12:00", slot.timeRange)
        assertEquals("Gratis", slot.formatPrice(app))
        // copy replaces only the price with 1.5 and keeps the code, day and hours.
        val paid = slot.copy(deliverySlot = slot.deliverySlot.copy(price = Price(value = 1.5)))
        // formatPrice goes through the app context and puts a space after the euro sign, unlike
        // the mode label, while both show a dot before the cents.
        assertEquals("€ 1.50", paid.formatPrice(app))
        // no date: an empty day rather than a failure
        assertEquals("", DeliverySlotUiModel(DeliverySlot(code = "s2")).displayDate)
    }
}
