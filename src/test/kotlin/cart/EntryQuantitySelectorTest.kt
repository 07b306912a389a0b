/*
 * Renders EntryQuantitySelectorComposable for one cart entry under a Compose rule with a plain
 * Application. Its callbacks record the quantities sent, the removals and the maximum-quantity
 * warnings. The tests press buttons found by content description. They then advance the Compose
 * test clock by 3.1 seconds so the pause has passed, and read what was reported.
 */
package cart

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cart row's +/- buttons: the new quantity is sent after a pause, stops at the maximum, and 1 - 1 removes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EntryQuantitySelectorTest {
    /**
     * The rule's mainClock is what advanceTimeBy moves, so the pause passes without real waiting.
     */
    @get:Rule val compose = createComposeRule()

    private val sent = mutableListOf<Int>()
    private var removed = 0
    private var overMax = 0

    /**
     * Each call renders a fresh entry with the given quantity and maximum.
     */
    private fun show(quantity: Long, max: Int) {
        val entry = OrderEntryUiModel(
            OrderEntry(quantity = quantity, product = Product(code = "100001", maxOrderQuantity = max)),
            shouldCartShowBasePriceWithFullDiscount = false,
        )
        compose.setContent {
            EntryQuantitySelectorComposable(
                entry = entry,
                onQuantityChange = { sent += it },
                onUserInteraction = {},
                onRemoveProduct = { removed++ },
                canIncrease = true,
                onShowProductRemoveModal = {},
                onMaxQuantityConstraintViolated = { overMax++ },
                onPointsConstraintViolated = {},
            )
        }
    }

    /**
     * Matches only a clickable node, so a button that is no longer clickable cannot be found.
     */
    private fun press(button: String) =
        compose.onNode(hasContentDescription(button) and hasClickAction()).performClick()

    @Test
    fun plusSendsTheNewQuantityOnceAfterThePauseAndStopsAtTheMaximum() {
        show(quantity = 1, max = 3)
        press("quantity plus")
        press("quantity plus")
        // The shown number is already 3 even though nothing has been sent yet.
        compose.onNodeWithText("3").assertExists()
        // taps within the pause are sent once, as the last quantity
        compose.mainClock.advanceTimeBy(3_100)
        // Two taps, from 1 to 3, give a single send of 3.
        assertEquals(listOf(3), sent)
        // at the maximum the plus button is no longer clickable
        compose.onNode(hasContentDescription("quantity plus") and hasClickAction()).assertDoesNotExist()
        // Reaching the maximum by tapping is not reported as a violation.
        assertEquals(0, overMax)
    }

    @Test
    fun minusAtOneRemovesTheEntryAfterThePause() {
        show(quantity = 1, max = 3)
        press("quantity minus")
        // Nothing is removed before the pause has passed.
        assertEquals(0, removed)
        compose.mainClock.advanceTimeBy(3_100)
        assertEquals(1, removed)
        // Removing sends no quantity.
        assertEquals(emptyList<Int>(), sent)
    }
}
