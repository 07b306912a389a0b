/*
 * Renders the confirmation screen's ConstraintLayout content directly in a Compose test rule and
 * drives it by visible text. `show` passes a callback that records each ConfirmationAction into
 * `actions`. It also passes the `sheetShown` and `selected` states, which the content sets when a
 * group card is tapped. The tests read all three after their clicks. One test covers a guest with
 * two order groups; the other covers a loyalty member with points, an order, and offers already
 * on.
 */
package app.order.confirmation

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.constraintlayout.compose.ConstraintLayout
import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyInformation
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.user.User
import order.consignment.OrderData
import order.consignment.OrderGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderConfirmationListTest {
    @get:Rule val compose = createComposeRule()

    /**
     * JUnit creates a new instance per test, so the list starts empty in each test and holds every
     * action in click order.
     */
    private val actions = mutableListOf<ConfirmationAction>()
    /**
     * Written by the content when a group card is tapped; the test reads it to see that the
     * products sheet opened.
     */
    private val sheetShown = mutableStateOf(false)
    /**
     * Zero-based index of the tapped group; null until a card is tapped.
     */
    private val selected = mutableStateOf<Int?>(null)

    /** The list as OrderConfirmationScreen lays it out. */
    private fun show(state: OrderConfirmationState) {
        compose.setContent {
            ConstraintLayout {
                // The three empty lambdas are callbacks these tests do not observe; renderLayout
                // must run inside the ConstraintLayout scope passed as `this`.
                ConstraintLayoutContent(this, state, { actions += it }, {}, {}, sheetShown, selected, {}).renderLayout()
            }
        }
    }

    /**
     * Lazy content composes only what is near the viewport, so each node is scrolled into
     * composition before it is found; onNode fails if there is not exactly one scrollable node.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test
    fun aGuestIsOfferedTheClubAndAGroupCardOpensItsProducts() {
        show(OrderConfirmationState(orderGroups = listOf(OrderGroup(title = "Zending 1"), OrderGroup(title = "Zending 2"))))

        scrollTo("Zending 2")
        compose.onNodeWithText("Zending 2").performClick()
        assertTrue(sheetShown.value)
        // Index 1 is "Zending 2", the second group in the list.
        assertEquals(1, selected.value)

        scrollTo("Word gratis lid")
        compose.onNodeWithText("Word gratis lid").performClick()
        // Exactly one action: opening the group card sent none through the action callback.
        assertEquals(listOf(ConfirmationAction.BECOME_MEMBER), actions)
    }

    @Test
    fun aMemberSeesTheirPointsAndTheOrdersProductsUnderTheBenefits() {
        val order = Order(entries = listOf(OrderEntry(quantity = 2), OrderEntry(quantity = 1)))
        show(
            OrderConfirmationState(
                orderData = OrderData(order, emptyList(), "00010001", null),
                user = User(loyalty = true, loyaltyInformation = LoyaltyInformation(pointsBalance = "120")),
                isLoyalty = true,
                offersActive = true,
            )
        )

        scrollTo("Je hebt 120 punten")
        scrollTo("Bekijk je voordelen")
        compose.onNodeWithText("Bekijk je voordelen").performClick()
        assertEquals(listOf(ConfirmationAction.BENEFITS), actions)
        // The order's entries have quantities 2 and 1, which matches the 3 in the text.
        compose.onNode(hasText("3 producten", substring = true)).assertExists()
        // The offers are already on: the members' newsletter button is off.
        scrollTo("Aanbiedingen voor leden")
        // Exactly one "Aanmelden" node is disabled; the offers button is the one switched off
        // because offersActive is true.
        compose.onAllNodes(hasText("Aanmelden") and isNotEnabled()).assertCountEquals(1)
    }
}
