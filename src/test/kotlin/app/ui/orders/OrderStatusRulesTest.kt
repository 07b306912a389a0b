/*
 * Checks how OrderUiModel reads order and consignment status codes, with no server involved:
 * whether an order counts as open, the Dutch title built for one consignment from its status,
 * delivery method and position, and the order in which consignments are listed. Every case builds
 * Order and Consignment values directly through the consignment helper. That helper makes each
 * consignment's code equal to its status, so the listing test can read the resulting order back
 * from the codes.
 */
package app.ui.orders

import app.order.confirmation.DeliveryMethod
import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.ConsignmentEntry
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend's status codes (app.ui.utils.OrderStatus) as the order screens label and group them. */
@RunWith(RobolectricTestRunner::class)
class OrderStatusRulesTest {

    /**
     * Each consignment gets exactly one entry, and that entry's product carries the marketplace
     * and digital flags. Those flags are all the listing order and the digital titles have to go
     * on.
     */
    private fun consignment(status: String, marketplace: Boolean = false, digital: Boolean = false) = Consignment(
        code = status, status = status,
        entries = listOf(ConsignmentEntry(OrderEntry(product = Product(marketplaceProduct = marketplace, digitalProduct = digital)))),
    )

    @Test
    fun anOrderIsOpenByItsConsignmentsElseByItsDisplayedStatus() {
        // One SHIPPED consignment next to a DELIVERED one is enough for the order to stay open.
        assertTrue(OrderUiModel(Order(consignments = listOf(consignment("DELIVERED"), consignment("SHIPPED")))).isOpen)
        assertTrue(OrderUiModel(Order(consignments = listOf(consignment("READY_FOR_PICKUP")))).isOpen)
        // consignments decide even when the order's own display says otherwise
        assertFalse(OrderUiModel(Order(statusDisplay = "created", consignments = listOf(consignment("DELIVERED")))).isOpen)
        // without consignments: the display name, in any case, camelCase names included
        assertTrue(OrderUiModel(Order(statusDisplay = "Created")).isOpen)
        assertTrue(OrderUiModel(Order(statusDisplay = "partlyShipped")).isOpen)
        assertFalse(OrderUiModel(Order(statusDisplay = "completed")).isOpen)
        assertFalse(OrderUiModel(Order(statusDisplay = "cancelled")).isOpen)
        // An order with neither consignments nor a display status is expected to be closed.
        assertFalse(OrderUiModel(Order()).isOpen)
    }

    @Test
    fun aConsignmentTitleFollowsItsStatusDeliveryAndPosition() {
        // The order's own status CREATED is what the last title falls back on when no consignment
        // is passed.
        val order = OrderUiModel(Order(status = "CREATED"))
        // A null status passes no consignment at all. Position and total default to null, which is
        // the single-consignment case.
        fun title(status: String?, method: DeliveryMethod, position: Int? = null, total: Int? = null, digital: Boolean = false) =
            order.buildStatusTitle(method, status?.let { consignment(it, digital = digital) }, position, total)

        assertEquals("Je bestelling is onderweg", title("SHIPPED", DeliveryMethod.DELIVERY))
        // a shipped pickup is still being prepared; ready-for-pickup has no home delivery wording
        assertEquals("Je bestelling wordt klaargezet", title("SHIPPED", DeliveryMethod.PICKUP))
        assertEquals("Je bestelling ligt klaar", title("READY_FOR_PICKUP", DeliveryMethod.PICKUP))
        // An empty string means the combination gets no title.
        assertEquals("", title("READY_FOR_PICKUP", DeliveryMethod.DELIVERY))
        // every code of a finished or cancelled delivery
        for (code in listOf("COMPLETED", "DELIVERY_COMPLETED", "PICKUP_COMPLETE")) {
            assertEquals(code, "Je bestelling is bezorgd", title(code, DeliveryMethod.DELIVERY))
        }
        assertEquals("Je bestelling is geannuleerd", title("CANCELLED", DeliveryMethod.DELIVERY))
        // All of these pre-shipping codes are expected to share the one processing title.
        for (code in listOf("ON_VALIDATION", "PAYMENT_AUTHORIZED", "CHECKED_VALID", "ORDER_SPLIT", "ORDER_PLACED_NOTIFICATION_SENT", "WAITING")) {
            assertEquals(code, "Je bestelling wordt verwerkt", title(code, DeliveryMethod.DELIVERY))
        }
        // A code the rules do not know gives no title rather than a default one.
        assertEquals("", title("UNKNOWN_CODE", DeliveryMethod.DELIVERY))
        // one of several consignments: its 1-based position and the count
        assertEquals("Zending 2 van 3 is onderweg", title("SHIPPED", DeliveryMethod.DELIVERY, position = 1, total = 3))
        // Position 0 of a total of 1 keeps the whole-order wording instead of "Zending 1 van 1".
        assertEquals("Je bestelling is onderweg", title("SHIPPED", DeliveryMethod.DELIVERY, position = 0, total = 1))
        // digital goods only have a completed title
        assertEquals("Je digitale bestelling is verstuurd", title("COMPLETED", DeliveryMethod.DELIVERY, digital = true))
        // Passed positionally: position 0 and total 2 are shown as "1 van 2".
        assertEquals("Digitale zending 1 van 2 is verstuurd", title("COMPLETED", DeliveryMethod.DELIVERY, 0, 2, digital = true))
        // A digital consignment that is only SHIPPED has no title.
        assertEquals("", title("SHIPPED", DeliveryMethod.DELIVERY, digital = true))
        // without a consignment the order's own status counts
        assertEquals("Je bestelling wordt verwerkt", title(null, DeliveryMethod.DELIVERY))
    }

    @Test
    fun consignmentsListOwnGoodsThenMarketplaceThenDigital() {
        // The four consignments are given as A digital, B marketplace, C own goods, and D both
        // marketplace and digital.
        val order = OrderUiModel(Order(consignments = listOf(
            consignment("A", digital = true), consignment("B", marketplace = true), consignment("C"), consignment("D", marketplace = true, digital = true),
        )))
        // C comes first and A last, while D, carrying both flags, lands after B. The consignments
        // property is nullable, hence the !!.
        assertEquals(listOf("C", "B", "D", "A"), order.consignments!!.map { it.code })
    }
}
