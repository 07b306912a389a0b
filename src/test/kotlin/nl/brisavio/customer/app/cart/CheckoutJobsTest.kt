package nl.brisavio.customer.app.cart

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import app.stores.finder.PlayServicesPresent
import androidx.compose.ui.test.hasSetTextAction
import com.google.gson.JsonParser
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import com.gartetra.asw.consumer2.app.destinationOf
import nl.brisavio.customer.app.ui.main.MainTabActivity
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.network.repository.CartRepository
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInResult
import com.adyen.checkout.sessions.core.SessionPaymentResult
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import com.gartetra.asw.consumer2.network.model.order.PaymentStatus
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.R
import nl.brisavio.customer.app.ui.main.MainTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** From the CART tab through the checkout host: delivery and its slot, payment, the placed order's confirmation. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest : AppJobTest() {
    private val cart by lazy { GlobalContext.get().get<CartRepository>() }

    @After fun noDropInAnswer() { DropIn.nextResult = null }

    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * A signed-in user's cart with a product, on the checkout page from the cart's checkout button
     * ([until] shows); Anna's profile has an address, the cart's delivery address. The cart holds [quantity] of [product] (and one of [also]).
     */
    private fun openCheckout(user: String = "anna.devries@example.nl", password: String = "Welkom123", until: String = "Thuisbezorgd", product: String = "100001", quantity: Int = 2, also: String? = null) {
        server.users.find("anna.devries@example.nl")!!.add("defaultAddress", JsonParser.parseString(
            """{"line1": "Damstraat", "line2": "1", "postalCode": "1012 JM", "town": "Amsterdam", "country": {"isocode": "NL"}}"""))
        app.startSignedIn(user, password)
        runBlocking {
            // the class's server keeps the cart of an earlier test: read it first, so that quantities are set, not added, and its other products go
            cart.refreshCart()
            cart.state.value.cart?.entries.orEmpty().mapNotNull { it.product?.code }.filter { it != product && it != also }
                .forEach { cart.updateQuantity(Product(code = it), 0) }
            cart.updateQuantity(Product(code = product), quantity)
            also?.let { cart.updateQuantity(Product(code = it), 1) }
        }
        app.launchToMain(started)
        compose.onAllNodesWithText(app.getString(MainTab.CART.titleRes)).onFirst().performClick()
        compose.pressCheckout(app.getString(R.string.cart_checkout_button))
        awaitMain("the checkout's $until") { shows(until) }
    }

    /** A signed-in user whose profile lacks an address completes it at checkout, then chooses the delivery. */
    @Test
    fun aProfileWithoutAnAddressIsCompletedAtCheckout() {
        openCheckout("lotte.bakker@example.nl", "Lente789", until = "Postcode")
        listOf("Postcode" to "1012 JM", "Huisnummer" to "1", "Straat" to "Damstraat", "Plaats" to "Amsterdam").forEach { (label, value) ->
            compose.onNode(hasText(label, substring = true) and hasSetTextAction()).performScrollTo().performTextInput(value)
        }
        compose.onNodeWithText(app.getString(R.string.common_submit_button)).performScrollTo().performClick()
        awaitMain("the delivery modes") { shows("Thuisbezorgd") }
        assertEquals("1012 JM", app.user.value?.defaultAddress?.postalCode)
        chooseDeliveryAndSlot()
    }

    /** Home delivery, then the evening slot the server offers at the cart's address. */
    private fun chooseDeliveryAndSlot() {
        compose.onNodeWithText("Thuisbezorgd").performClick()
        awaitMain("the server's slots") { shows("18:00 - 22:00") }
        compose.onAllNodes(hasText("18:00 - 22:00", substring = true)).onFirst().performScrollTo().performClick()
        awaitMain("the slot booked") { compose.onAllNodes(hasText(app.getString(R.string.h8b_checkout_proceed)) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSignedInUserChoosesHomeDeliveryAndATimeSlotOfTheServer() {
        openCheckout()
        chooseDeliveryAndSlot()
        assertEquals("HOME", cart.state.value.cart?.deliveryMode?.code)
    }

    /** Address: the address sheet's form, saved on the checkout page, is the cart's delivery address on the server. */
    @Test
    fun aSignedInUserChangesTheDeliveryAddressAtCheckout() {
        openCheckout()
        chooseDeliveryAndSlot()
        compose.onNodeWithText(app.getString(R.string.h8b_checkout_change)).performScrollTo().performClick()
        awaitMain("the address form") { compose.onAllNodes(hasText("Postcode", substring = true) and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        listOf("Voornaam" to "Anna", "Achternaam" to "de Vries", "Postcode" to "1012 NX", "Huisnummer" to "2", "Straat" to "Kalverstraat").forEach { (label, value) ->
            compose.onNode(hasText(label, substring = true) and hasSetTextAction()).performScrollTo().performTextReplacement(value)
        }
        val save = hasText(app.getString(R.string.h8b_address_save)) and isEnabled()
        awaitMain("the form valid") { compose.onAllNodes(save).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(save).performSemanticsAction(SemanticsActions.OnClick)
        // the page reads the cart again once the server holds the address
        awaitMain("the cart's new address") { cart.state.value.cart?.deliveryAddress?.postalCode == "1012 NX" }
    }

    /**
     * Digital delivery: the cart's digital product is a group of its own on the checkout page, sent to the user's e-mail;
     * The paid order's confirmation has a card of its own for that shipment.
     */
    @Test
    fun aDigitalProductIsSentToTheUsersEmail() {
        openCheckout(also = "500001")
        chooseDeliveryAndSlot()
        awaitMain("the digital delivery") { shows(app.getString(R.string.checkout_delivery_header_digital)) }
        compose.onNode(hasText(app.getString(R.string.checkout_delivery_digital_hint), substring = true)).performScrollTo()
        assertTrue(shows("anna.devries@example.nl") && shows("Pakket 2 van 2"))
        compose.onNodeWithText(app.getString(R.string.h8b_checkout_proceed)).performScrollTo().performClick()
        awaitMain("the payment modes") { shows("Creditcard") }
        payByCard("Authorised")
        awaitMain("the digital shipment's card") { shows(app.getString(R.string.order_confirmation_digital_only_content)) }
    }

    /** Pickup on the checkout page, the store sheet opened with the stores of the address's town. */
    private fun openStoreSheet() {
        compose.onNodeWithText("Ophalen in de winkel").performClick()
        awaitMain("pickup chosen") { shows(app.getString(R.string.h8b_checkout_pickup_store)) }
        compose.onNodeWithText(app.getString(R.string.h8b_checkout_change)).performScrollTo().performClick()
        awaitMain("the town's store") { shows("Amsterdam Kalverstraat") }
    }

    /** Pickup: the store sheet lists the stores of the address's town; the store picked is the cart's pickup store. */
    @Test
    fun pickupInAStoreOfTheList() {
        openCheckout()
        openStoreSheet()
        compose.onAllNodesWithText(app.getString(R.string.h8b_store_select)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the store on the checkout page") { !shows(app.getString(R.string.h8b_store_select)) && shows("Amsterdam Kalverstraat") }
        assertEquals("PICKUP_IN_STORE", cart.state.value.cart?.deliveryMode?.code)
    }

    /** Missed promotions: one day cream misses the server's "2e halve prijs" by one; the page shows it before payment, then goes on to pay. */
    @Test @Config(qualifiers = "w411dp-h891dp") // a phone's height: the list stands above the page's price summary
    fun aMissedPromotionIsShownBeforePayment() {
        openCheckout(product = "100003", quantity = 1)
        chooseDeliveryAndSlot()
        compose.onNodeWithText(app.getString(R.string.h8b_checkout_proceed)).performScrollTo().performClick()
        awaitMain("the missed promotion") { shows(app.getString(R.string.h11a_missing_promotions_title)) && shows("2e halve prijs") }
        compose.onNodeWithText(app.getString(R.string.cart_checkout_button)).performClick()
        awaitMain("the payment modes") { shows("Creditcard") }
    }

    /** A pickup store without one of the cart's products (Kalverstraat lacks 100003) opens the missing products' page. */
    @Test
    fun aPickupStoreLackingAProductShowsTheMissingProducts() {
        openCheckout(also = "100003")
        openStoreSheet()
        compose.onAllNodesWithText(app.getString(R.string.h8b_store_select)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the missing products' page with the one the store lacks") {
            shows(app.getString(R.string.h8e_missing_products_title)) &&
                runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Dagcrème SPF 15 50 ml")) }.isSuccess
        }
    }

    /** Pickup: a store's name in the sheet opens its page with its week, whose button picks it for the cart. */
    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun aStoresPageOpensFromThePickupSheetAndPicksIt() {
        openCheckout()
        openStoreSheet()
        compose.onAllNodes(hasText("Amsterdam Kalverstraat") and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        val select = app.getString(R.string.h8b_store_select)
        awaitMain("the store's page") { shows("12:00 - 17:00") && compose.onAllNodesWithText(select).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText(select).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the store on the checkout page") { !shows(select) && shows("Amsterdam Kalverstraat") }
        assertEquals("PICKUP_IN_STORE", cart.state.value.cart?.deliveryMode?.code)
    }

    /** From the checkout page with delivery and a slot chosen on to the payment page's modes. */
    private fun toPayment(also: String? = null, user: String = "anna.devries@example.nl", password: String = "Welkom123") {
        openCheckout(user, password, also = also)
        chooseDeliveryAndSlot()
        compose.onNodeWithText(app.getString(R.string.h8b_checkout_proceed)).performScrollTo().performClick()
        awaitMain("the payment modes") { shows("Creditcard") }
    }

    /** Chooses the card and places the order, the Drop-in answering [resultCode]; pays by the button's click action, as the page may still move under a tap. */
    private fun payByCard(resultCode: String) {
        compose.onNodeWithText("Creditcard").performScrollTo().performClick()
        DropIn.nextResult = SessionDropInResult.Finished(SessionPaymentResult(null, "", "", resultCode))
        acceptTerms()
        val pay = app.getString(R.string.pay_now)
        awaitMain("the card chosen") { compose.onAllNodes(hasText(pay) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(pay).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun acceptTerms() = compose.onNodeWithContentDescription("t&c switch").performScrollTo().performClick()

    /** The pay button waits for the terms the order needs, here the shop's own (a cart of its products only). */
    @Test
    fun payingWaitsForTheTermsOfTheOrder() {
        toPayment()
        compose.onNodeWithText("Creditcard").performScrollTo().performClick()
        val pay = hasText(app.getString(R.string.pay_now)) and isEnabled()
        awaitMain("the shop's terms") { shows(app.getString(R.string.h11c_fp_terms_text)) }
        assertTrue(compose.onAllNodes(pay).fetchSemanticsNodes().isEmpty())
        acceptTerms()
        awaitMain("pay enabled") { compose.onAllNodes(pay).fetchSemanticsNodes().isNotEmpty() }
    }

    /** An order with a marketplace seller's product asks the terms of the shop and its sellers. */
    @Test
    fun aMixedOrderAsksTheMixedTerms() {
        toPayment(also = "200001")
        awaitMain("the mixed terms") { shows(app.getString(R.string.h11c_mixed_terms_text)) }
        assertTrue(!shows(app.getString(R.string.h11c_fp_terms_text)))
    }

    /** A member pays part of the cart with her points, and takes them back. */
    @Test
    fun aMemberPaysPartWithHerPoints() {
        server.users.find("anna.devries@example.nl")!!.add("loyaltyInformation", JsonParser.parseString("""{"pointsBalance": "300"}"""))
        toPayment()
        awaitMain("the points offered") { shows("Betaal 300 punten") }
        compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        awaitMain("the points used") { cart.state.value.cart?.payWithPoints == 300 }
        compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        awaitMain("the points given back") { cart.state.value.cart?.payWithPoints == 0 }
    }

    /** Paying by card through the Drop-in (set paid by the test) places the order, whose number the confirmation shows. */
    @Test
    fun payingByCardPlacesTheOrderAndShowsItsConfirmation() {
        toPayment()
        // the amount to pay counts home delivery below € 20 (2,95) and the evening slot (1,00): 2 × 3,49 + 3,95
        awaitMain("the amount to pay with delivery") { cart.state.value.cart?.totalPriceWithTax?.value == 10.93 }
        val order = cart.state.value.cart?.code!!
        payByCard("Authorised")
        awaitMain("the confirmation of order $order") { shows(order) }
        // the Drop-in's answer, sent for the order's payment session, has the shop mark it paid
        val placed = runBlocking { app.apiServices.orderController.getUserOrderHistory(fields = FieldsRequested.FULL, pageSize = 1) }.body?.orders?.single()
        assertEquals(PaymentStatus.PAID, placed?.paymentStatus)
    }

    /** Scrolls the confirmation to its card's [button], clicks it, and waits until the app's navigation is at [destination]. */
    private fun leaveConfirmationBy(button: String, destination: Int) {
        scrollAndClick(hasText(button), hasScrollAction())
        val main = started.last().get() as MainTabActivity
        awaitMain("on to $destination") { destinationOf(main) == destination }
    }

    /** A member's confirmation opens her benefits, on the club's tab. */
    @Test
    fun aMembersConfirmationOpensHerBenefitsOnTheClubsTab() {
        toPayment()
        payByCard("Authorised")
        leaveConfirmationBy(app.getString(R.string.order_confirmation_benefits_cta), R.id.navigation_voucher)
    }

    /** A non-member's confirmation offers the club, whose card opens its sign-up. */
    @Test
    fun aNonMembersConfirmationOpensTheClubsSignUp() {
        toPayment(user = "joris.meijer@example.nl", password = "Haven1234")
        payByCard("Authorised")
        leaveConfirmationBy(app.getString(R.string.order_confirmation_become_member_cta), R.id.fragment_become_member)
    }

    /** The confirmation's shipment cards tell the delivery address and slot, and the days the seller ships in. */
    @Test
    fun theConfirmationTellsEachShipmentsDeliveryAddressAndDays() {
        toPayment(also = "200001")
        payByCard("Authorised")
        awaitMain("the seller's shipping days") { shows("Verzonden binnen 3 dagen") }
        assertTrue(shows(app.getString(R.string.order_confirmation_out_for_delivery_content)) && !shows("null"))
    }

    /** With the app-review setting on, the confirmation's animation ends in asking Play's review flow (no Play Store here: it logs its request). */
    @Test
    fun theConfirmationAsksPlayForAnAppReviewWhenTheSettingIsOn() {
        toPayment()
        server.setConfig("EnableAppReview", true)
        try {
            runBlocking { app.configuration.refresh() }
            val order = cart.state.value.cart?.code!!
            payByCard("Authorised")
            awaitMain("the confirmation of order $order") { shows(order) }
            // the animation's frames come with the clock, which only the test moves on
            awaitMain("the review asked of Play") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                ShadowLog.getLogs().any { it.msg.orEmpty().contains("requestInAppReview") }
            }
        } finally {
            server.setConfig("EnableAppReview", false)
        }
    }

    /** A refused card payment shows the payment's error, and no confirmation. */
    @Test
    fun aRefusedCardPaymentShowsThePaymentError() {
        toPayment()
        payByCard("Refused")
        awaitMain("the payment's error") { shows(app.getString(R.string.payment_error_message)) }
    }

    /** After her points and a gift card (an unknown one first) the payment page shows what the server has left to pay. */
    @Test
    fun thePaymentPageShowsWhatIsLeftToPayAfterPointsAndAGiftCard() {
        server.users.find("anna.devries@example.nl")!!.add("loyaltyInformation", JsonParser.parseString("""{"pointsBalance": "150"}"""))
        toPayment()
        awaitMain("the points offered") { shows("Betaal 150 punten") }
        compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        awaitMain("the points used") { cart.state.value.cart?.payWithPoints == 150 }
        compose.onNodeWithText("Cadeaukaart").performScrollTo().performClick()
        val add = app.getString(R.string.activity_gift_card_manual_add_button)
        val notFound = app.getString(R.string.toast_error_gift_card_status_not_found)
        compose.onNode(hasSetTextAction()).performTextInput("6064360000009")
        compose.onNodeWithText(add).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the unknown card's message") { shows(notFound) }
        compose.onNode(hasSetTextAction()).performTextReplacement("6064360000003")
        compose.onNodeWithText(add).performSemanticsAction(SemanticsActions.OnClick)
        val use = app.getString(R.string.h8b_gift_card_use)
        awaitMain("the card's balance") { shows(use) }
        compose.onNodeWithText(use).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the card on the cart") { cart.state.value.cart?.giftCardTransactions?.isNotEmpty() == true }
        try {
            // 2 × 3,49 + 3,95 delivery, less 1,50 in points and 5,00 on the card
            awaitMain("what is left to pay") { shows(app.getString(R.string.h8b_payment_to_pay, "4.43")) && !shows(notFound) }
        } finally {
            // the class's server keeps the cart: the next test's pays in full
            runBlocking { app.apiServices.cartController.deletePayWithPoints(); app.apiServices.cartController.removeGiftCardBody("6064360000003") }
        }
    }

    /** A gift card's code is checked at the shop, the card pays part of the cart, then is removed again. */
    @Test
    fun aCheckedGiftCardPaysPartOfTheCartAndIsRemoved() {
        toPayment()
        compose.onNodeWithText("Cadeaukaart").performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextInput("6064360000003")
        // the sheet is a window of its own: its buttons take the click action
        compose.onNodeWithText(app.getString(R.string.activity_gift_card_manual_add_button)).performSemanticsAction(SemanticsActions.OnClick)
        val use = app.getString(R.string.h8b_gift_card_use)
        awaitMain("the card's balance") { shows(use) }
        compose.onNodeWithText(use).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the card in the gift card mode") { compose.onAllNodesWithContentDescription("delete icon").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(5.0, cart.state.value.cart?.giftCardTransactions?.single()?.amount?.value)
        compose.onNodeWithContentDescription("delete icon").performScrollTo().performClick()
        awaitMain("the card removed") { cart.state.value.cart?.giftCardTransactions?.isEmpty() == true }
    }

}
