/*
 * Checks the quantity and price rules of OrderEntryUiModel by building rows from plain OrderEntry
 * data and asserting on what the model returns. Every row comes from the entry helper, which
 * leaves each limit, stock level and price null unless a test sets it, so each assertion exercises
 * one rule on its own. The tests share no state and need no call order. Robolectric runs them with
 * a bare Application.
 */
package app.cart

import app.uimodel.OrderEntryUiModel
import app.uimodel.QuantityViolation
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.store.StoreStockLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cart row's rules: quantity limits (minimum, maximum, stock, points) and the price it shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderEntryRulesTest {

    /**
     * Builds a one-product row with quantity 1 by default. Each price and the stock level is
     * wrapped in its model only when given, so a null argument leaves that field absent rather
     * than zero.
     */
    private fun entry(
        quantity: Long = 1,
        min: Int? = null,
        max: Int? = null,
        stock: Int? = null,
        base: Double? = null,
        display: Double? = null,
        fullDiscount: Double? = null,
        showFullDiscount: Boolean = false,
    ) = OrderEntryUiModel(
        OrderEntry(
            quantity = quantity,
            product = Product(code = "100001", minOrderQuantity = min, maxOrderQuantity = max),
            basePrice = base?.let { Price(value = it) },
            displayPrice = display?.let { Price(value = it) },
            basePriceWithFullDiscount = fullDiscount?.let { Price(value = it) },
            stockData = stock?.let { StoreStockLevel(stockLevel = it) },
        ),
        shouldCartShowBasePriceWithFullDiscount = showFullDiscount,
    )

    @Test
    fun goingBelowTheMinimumRemovesOrAsksAndAboveTheMaximumIsRefused() {
        // Asking for 0 on a row with no minimum removes the product at once. Dropping to 2 under a
        // minimum of 3 asks first (REMOVE_MODAL). Staying at 3 is no violation at all.
        assertEquals(QuantityViolation.REMOVE_PRODUCT, entry().getQuantityViolation(0))
        assertEquals(QuantityViolation.REMOVE_MODAL, entry(quantity = 3, min = 3).getQuantityViolation(2))
        assertNull(entry(quantity = 3, min = 3).getQuantityViolation(3))
        // 6 against a maximum of 5 is refused while 5 itself stays valid, so the maximum is
        // inclusive.
        assertEquals(QuantityViolation.MAX, entry(max = 5).getQuantityViolation(6))
        assertTrue(entry(max = 5).isQuantityValid(5))
        // no maximum from the shop: any quantity above the minimum
        assertTrue(entry().isQuantityValid(1000))
    }

    @Test
    fun theStricterOfStockAndMaximumStopsThePlusButton() {
        // With the stock check on, the limit is the smaller of 10 and 3, which is 3. With it off,
        // only the shop's maximum of 10 counts.
        assertEquals(3, entry(max = 10, stock = 3).getMaxQuantity(shouldCheckStockLevel = true))
        assertEquals(10, entry(max = 10, stock = 3).getMaxQuantity(shouldCheckStockLevel = false))
        // A row already holding all 3 in stock cannot be raised, although the maximum of 10 is
        // still far off.
        assertFalse(entry(quantity = 3, max = 10, stock = 3).isQuantityIncreasable(shouldCheckStockLevel = true))
        // 2 is below a stock of 3 but 3 is not, so the comparison is strict.
        assertTrue(entry(quantity = 2, max = 10, stock = 3).isQuantityBelowStock(true, 2))
        assertFalse(entry(quantity = 2, max = 10, stock = 3).isQuantityBelowStock(true, 3))
        // points: 3 of a 100-point product need 300
        assertFalse(entry().isAffordable(entryPoints = 100, userPoints = 250, quantity = 3))
        // Exactly 300 points for 3 × 100 is enough, so an equal balance counts as affordable.
        assertTrue(entry().isAffordable(entryPoints = 100, userPoints = 300, quantity = 3))
    }

    @Test
    fun thePriceShownIsRoundedToCentsAndComparedWithTheBasePrice() {
        // 2.5 is shown with two decimals. With no display price at all, the text falls back to
        // 0.00.
        assertEquals("2.50", entry(display = 2.5).priceText)
        assertEquals("0.00", entry().priceText)
        assertEquals("4.99", entry(base = 4.99).basePriceText)
        // Only a display price that differs from the base price counts as a difference. Equal
        // values of 4.99 give none.
        assertTrue(entry(base = 4.99, display = 3.99).hasPriceDifference)
        assertFalse(entry(base = 4.99, display = 4.99).hasPriceDifference)
        // with the full-discount setting the row shows the fully discounted base price
        assertEquals("2.99", entry(base = 4.99, display = 3.99, fullDiscount = 2.99, showFullDiscount = true).priceText)
        // Without a fully discounted price, the setting falls back to the display price of 3.99.
        assertEquals("3.99", entry(display = 3.99, showFullDiscount = true).priceText)
    }
}
