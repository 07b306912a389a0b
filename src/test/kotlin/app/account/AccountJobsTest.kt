package app.account

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performSemanticsAction
import com.gartetra.asw.consumer2.app.ConsumerApp
import android.os.Looper
import android.net.ConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.navController
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.awaitStart
import com.gartetra.asw.consumer2.app.startSignedIn
import nl.brisavio.customer.R
import app.product.feature.Destination
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.lantavik.MyAccountActions
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import androidx.lifecycle.ViewModelProvider
import app.enrollment.BecomeMemberViewModel
import nl.brisavio.customer.app.ui.main.MainTab
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ShopServer

/** The account's jobs from the app's start: splash → main tabs → the club page's account button → AccountFragment. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppJobTest() {
    private fun nav(main: MainTabActivity) = main.navController()

    /** Starts the app and opens the account as the club page's account button does. */
    private fun openAccount(): MainTabActivity = app.launchToMain(started).also {
        nav(it).navigate(MyAccountActions.toAccountOverview())
        idle()
        assertEquals(R.id.navigation_account, nav(it).currentDestination?.id)
    }

    /** A form field by its label (the renderer may add a required mark). */
    private fun field(label: String) = compose.onNode(hasText(label, substring = true) and hasSetTextAction())

    /** Taps the account menu's row [title], scrolling the menu to it. */
    private fun menuItem(title: String) {
        awaitText(text(R.string.orders))
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
    }

    /** Runs the main looper, its clock going on (animations, delays). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))

    private fun text(id: Int) = app.getString(id)

    private fun awaitText(value: String) = awaitShown("shows $value") { compose.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty() }

    /** Runs the app until [condition] holds; on a time-out the failure shows the screens' nodes. */
    private fun awaitShown(what: String, condition: () -> Boolean) = try {
        awaitMain(what) { idle(); condition() }
    } catch (e: AssertionError) {
        throw AssertionError(e.message + "\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /** From the start: the login's e-mail step with a registered address leads to the password step. */
    private fun toPasswordStep(): MainTabActivity {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val main = app.launchToMain(started)
        main.openLogin()
        awaitText("Wat is je e-mailadres?")
        field("E-mailadres").performTextInput("anna.devries@example.nl")
        idle()
        compose.onNodeWithText(text(R.string.btn_engage_continue)).performScrollTo().performClick()
        awaitMain("the password step") { idle(); nav(main).currentDestination?.id == R.id.loginPasswordFragment }
        return main
    }

    /** Taps the last clickable node showing [label]: sheets and dialogs are windows of their own, drawn last. */
    private fun tap(label: String) {
        // a button that waits for its form (continue waits for the step to validate) is tapped once it can be
        awaitShown("$label can be tapped") { compose.onAllNodes(hasText(label) and hasClickAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(label) and hasClickAction() and isEnabled()).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Taps [label] again while it shows and [done] doesn't hold: the form ignores a tap while it is still busy (FormStepUseCase). */
    private fun tapUntil(label: String, what: String, done: () -> Boolean) = awaitShown(what) {
        val button = hasText(label) and hasClickAction() and isEnabled()
        if (!done() && compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty()) compose.onAllNodes(button).onLast().performSemanticsAction(SemanticsActions.OnClick)
        done()
    }

    /** Signs in as [uid] (a seeded user of the stand-in server) and opens the account's personal details. */
    private fun openDetailsOf(uid: String, password: String): MainTabActivity {
        app.startSignedIn(uid, password)
        return openAccount().also { menuItem(text(R.string.pi_title)) }
    }

    @Test
    fun aSignedInUserSeesTheMemberMenuAndLogsOut() {
        app.startSignedIn()
        openAccount()
        menuItem(text(R.string.signout))
        compose.onNodeWithText(app.getString(R.string.account2_logout_question)).assertExists()
        compose.onNode(hasText(text(R.string.signout)) and hasClickAction() and hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("signed out") { app.user.value == null }
    }

    @Test
    fun aKnownEmailLeadsToThePasswordWhereAWrongOneShowsTheError() {
        toPasswordStep()
        compose.onNodeWithText(text(R.string.login_password_placeholder)).performTextInput("welkom123")
        compose.onNode(hasText(text(R.string.login_button)) and hasClickAction()).performScrollTo().performClick()
        awaitText("Bad credentials")
        assertNull(app.user.value)
    }

    @Test
    fun theAccountsLoginButtonLeadsToAPasswordStepThatKeepsTheAccountAsWhereItGoes() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val main = openAccount()
        tap(text(R.string.login_button))
        awaitText("Wat is je e-mailadres?")
        field("E-mailadres").performTextInput("anna.devries@example.nl")
        idle()
        compose.onNodeWithText(text(R.string.btn_engage_continue)).performScrollTo().performClick()
        awaitMain("the password step") { idle(); nav(main).currentDestination?.id == R.id.loginPasswordFragment }
        assertTrue(nav(main).currentBackStackEntry?.arguments?.getParcelable<Destination>("destination") is Destination.Account)
    }

    @Test
    fun anOrderPlacedEarlierOpensFromTheHistoryWithItsStepTrackingAndPayment() {
        app.startSignedIn()
        val code = runBlocking {
            assertTrue(app.apiServices.cartController.addToCartMulti(OrderEntries(listOf(OrderEntry(quantity = 1, product = Product(code = "100001"))))).isSuccessful)
            assertTrue(app.apiServices.cartController.setPaymentMode("kvnAdyenIdeal").isSuccessful)
            app.apiServices.orderController.placeOrderV2("current").body!!.code!!
        }
        server.deliver(code, "3SKVN0012345")
        openAccount()
        menuItem(text(R.string.orders))
        val line = app.getString(R.string.order_overview_order_id, code)
        awaitText(line)
        compose.onNodeWithText(line).performClick()
        awaitText(text(R.string.consignment_status_delivery_completed))
        compose.onAllNodesWithText(app.getString(R.string.tracking_number, "3SKVN0012345")).onFirst().assertExists()
        compose.onNodeWithText(app.getString(R.string.kv_Order_paymentInfo_payment_text, "iDEAL")).performScrollTo()
    }

    /** Signed in, anna's order of [codes] (one each) placed and delivered; its details opened from the account's orders. */
    private fun openDeliveredOrder(vararg codes: String): Pair<MainTabActivity, String> {
        app.startSignedIn()
        val code = runBlocking {
            assertTrue(app.apiServices.cartController.addToCartMulti(OrderEntries(codes.map { OrderEntry(quantity = 1, product = Product(code = it)) })).isSuccessful)
            assertTrue(app.apiServices.cartController.setPaymentMode("kvnAdyenIdeal").isSuccessful)
            app.apiServices.orderController.placeOrderV2("current").body!!.code!!
        }
        server.deliver(code, "3SKVN0067890")
        val main = openAccount()
        menuItem(text(R.string.orders))
        val line = app.getString(R.string.order_overview_order_id, code)
        awaitText(line)
        compose.onNodeWithText(line).performClick()
        // the details have loaded: the screen shows the order's code
        awaitText(code)
        return main to code
    }

    @Test
    fun aDeliveredSellersOrderNamesTheSellerAndItsStatusInWords() {
        openDeliveredOrder("200001")
        awaitText(app.getString(R.string.marketplace_delivered_third_party, "Kleurrijk Beauty"))
        awaitText(text(R.string.order_status_single_delivery_completed))
        assertTrue(compose.onAllNodesWithText("completed").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aDeliveredOrdersInvoiceOpensItsDocument() {
        val (_, code) = openDeliveredOrder("100001")
        awaitText(text(R.string.orders_open_invoice))
        compose.onNode(hasText(text(R.string.orders_open_invoice)) and hasClickAction()).performClick()
        awaitShown("the invoice's page") { compose.onAllNodesWithText(text(R.string.order_details_reorder)).fetchSemanticsNodes().isEmpty() }
        val document = java.net.URL("${server.shopUrl}/documents/factuur-$code.pdf").openConnection() as java.net.HttpURLConnection
        assertEquals("application/pdf", document.contentType)
    }

    @Test
    fun aMessageToTheSellerOfADeliveredOrderIsKept() {
        openDeliveredOrder("200001")
        compose.onNodeWithText(text(R.string.order_details_contact_seller)).performScrollTo().performClick()
        awaitText(text(R.string.fec_send_to_partner))
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Het pakket is niet aangekomen.")
        tap(text(R.string.fec_send_to_partner))
        awaitMain("the message is kept") {
            idle(); server.orders.messages.any { it["body"] == "Het pakket is niet aangekomen." && it["topic"] == "Bestelling niet ontvangen" && it["uid"] == "anna.devries@example.nl" }
        }
        // the consignment is picked for the message, its sheet not opened
        assertTrue(compose.onAllNodesWithText(app.getString(R.string.order_group_title, 1)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun reorderingAddsOnlyTheTickedProductsAndNothingWhenNoneIs() {
        openDeliveredOrder("100002")
        compose.onNodeWithText(text(R.string.order_details_reorder)).performScrollTo().performClick()
        awaitText(text(R.string.order_details_add_to_cart))
        compose.onNodeWithText(text(R.string.order_details_add_to_cart)).assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("check icon").onLast().performClick()
        tap(text(R.string.order_details_add_to_cart))
        // the sheet closes once the cart has them
        awaitShown("added") { compose.onAllNodesWithText(text(R.string.order_details_add_to_cart)).fetchSemanticsNodes().isEmpty() }
        val cart = runBlocking { app.apiServices.orderController.placeOrderV2("current").body!! }
        assertEquals(listOf("100002" to 1L), cart.entries!!.map { it.product?.code to it.quantity?.toLong() })
    }

    @Test
    fun aPostalCodeAndHouseNumberFillInTheStreetAndTownOfTheDetails() {
        openDetailsOf("joris.meijer@example.nl", "Haven1234")
        awaitShown("his address") { compose.onAllNodes(hasText("Lijnbaan") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        field("Postcode").performTextReplacement("3511 AZ")
        field("Huisnummer").performTextReplacement("7")
        awaitShown("the street and town of 3511 AZ") {
            compose.onAllNodes(hasText("Oudegracht") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodes(hasText("Utrecht") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun aMemberJoinsTheBabyClubFromTheMenuAndTheServerHoldsTheDueDate() {
        app.startSignedIn("iris.kok@example.nl", "Wieg2580")
        openAccount()
        menuItem(text(R.string.enroll_torteNia))
        val due = java.time.LocalDate.now().plusMonths(3)
        awaitText(text(R.string.baby_club_birth_date_label))
        field(text(R.string.baby_club_birth_date_label)).performTextInput(due.toString())
        tap(text(R.string.baby_club_next))
        tap(text(R.string.baby_club_activate))
        awaitText(text(R.string.baby_club_join_bottom_sheet_title_activated_gift))
        assertEquals(due.toString(), server.users.find("iris.kok@example.nl")!!.getAsJsonObject("personalInformation")?.get("pregnancyDueDate")?.asString)
    }

    @Test
    fun theForgottenPasswordLinkRequestsTheMail() {
        toPasswordStep()
        compose.onNodeWithText(text(R.string.forgot_password)).performScrollTo().performClick()
        awaitText("Wachtwoord vergeten")
        field("E-mailadres").performTextInput("anna.devries@example.nl")
        compose.onNodeWithText(text(R.string.login_reset_confirm_button_text)).performScrollTo().performClick()
        awaitMain("the mail is requested") { idle(); server.users.resetTokens.containsKey("anna.devries@example.nl") }
    }

    /** Signs in and reads the profile, as the start does for a stored login. */
    private fun anna() = server.users.find("anna.devries@example.nl")!!

    @Test
    fun personalDetailsEditedAndSavedAreHeldByTheServer() {
        app.startSignedIn()
        openAccount()
        menuItem(text(R.string.pi_title))
        // the form holds her data, and the change has counted (the save is tappable), before each next step
        awaitShown("her details") { compose.onAllNodes(hasText("Anna") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        field("Tussenvoegsel").performTextInput("van")
        awaitShown("a change to save") { compose.onAllNodes(hasText(text(R.string.account_details_save)) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.account_details_save)).performClick()
        awaitMain("saved") { idle(); anna().get("middleName")?.asString == "van" }
    }

    @Test
    fun aConsentToggledInThePreferencesIsHeldByTheServer() {
        app.startSignedIn()
        openAccount()
        menuItem(text(R.string.user_preferences))
        awaitText("Nieuwsbrief")
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        awaitMain("the consent is saved") { idle(); anna().get("newsletterSubscriber")?.asBoolean == true }
    }

    @Test
    fun aMemberAddsPointsByReceiptAndTheCardShowsThem() {
        app.startSignedIn()
        val main = openAccount()
        menuItem(text(R.string.add_points))
        compose.onNodeWithText(text(R.string.add_points_line3)).performScrollTo().performClick()
        awaitText("Bonnummer")
        field("Bonnummer").performTextInput("20261216001")
        field("Totaalbedrag").performTextInput("25,40")
        compose.onNodeWithText(text(R.string.form_btn_submit_receipt)).performClick()
        awaitText(text(R.string.add_points_confirmation_button))
        compose.onNodeWithText(text(R.string.add_points_confirmation_button)).performClick()
        awaitMain("the balance is refreshed") { idle(); app.user.value?.loyaltyInformation?.pointsBalance == "25" }
        nav(main).navigate(R.id.myCardFragment)
        awaitText("25 " + text(R.string.points))
    }

    @Test
    fun aNewCustomerRegistersWithADigitalCardAndIsSignedIn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        app.launchToMain(started).openLogin()
        awaitText("Wat is je e-mailadres?")
        field("E-mailadres").performTextInput("sanne.devisser@example.nl")
        compose.onNodeWithText(text(R.string.btn_engage_continue)).performScrollTo().performClick()
        awaitText("Kies een wachtwoord")
        field("Wachtwoord").performTextInput("Zomer2024")
        compose.onNodeWithText(text(R.string.reg_create_account)).performScrollTo().performClick()
        awaitText(text(R.string.not_card_checkbox_enroll))
        compose.onNodeWithText(text(R.string.not_card_checkbox_enroll)).performClick()
        awaitText("Je gegevens")
        field("Voornaam").performTextInput("Sanne")
        field("Achternaam").performTextInput("de Visser")
        field(text(R.string.day)).performTextInput("31")
        field(text(R.string.month)).performTextInput("12")
        field(text(R.string.year)).performTextInput("1990")
        compose.onNodeWithText(text(R.string.next)).performScrollTo().performClick()
        awaitMain("registered and signed in") { idle(); app.user.value?.uid == "sanne.devisser@example.nl" }
        assertEquals("DIGITAL_LOYALTY", server.users.find("sanne.devisser@example.nl")?.getAsJsonObject("loyaltyInformation")?.get("loyaltyOptions")?.asString)
    }

    @Test
    fun aMemberJoinsTheBabyClubWithADueDate() {
        app.startSignedIn()
        openAccount()
        menuItem(text(R.string.pi_title))
        compose.onAllNodesWithText(text(R.string.tortenia_set_child_button_label)).onFirst().performScrollTo().performClick()
        val due = java.time.LocalDate.now().plusMonths(3)
        awaitText(text(R.string.baby_club_birth_date_label))
        field(text(R.string.baby_club_birth_date_label)).performTextInput(due.toString())
        compose.onNodeWithText(text(R.string.baby_club_next)).performSemanticsAction(SemanticsActions.OnClick)
        awaitText(due.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-uuuu")))
        assertEquals(due.toString(), anna().getAsJsonObject("personalInformation")?.get("pregnancyDueDate")?.asString)
    }

    @Test
    fun aCustomerBecomesAMemberWithADigitalCardAndSeesIt() {
        app.startSignedIn("pieter.jansen@example.nl", "Geheim456")
        val main = openAccount()
        menuItem(text(R.string.enroll_MKV))
        awaitText(text(R.string.welcome_become_member))
        compose.onNodeWithText(text(R.string.welcome_become_member)).performClick()
        awaitText("Ik ga akkoord met de voorwaarden")
        compose.onAllNodesWithContentDescription("check icon").onLast().performClick()
        compose.onNode(hasText(text(R.string.enroll_MKV)) and hasClickAction()).performScrollTo().performClick()
        awaitText(text(R.string.enrollment_activated))
        nav(main).navigate(R.id.myCardFragment)
        awaitText(server.users.find("pieter.jansen@example.nl")!!.getAsJsonObject("loyaltyInformation").get("cardNumber").asString)
    }

    @Test
    fun anEmailChangedInTheDetailsSignsInUnderTheNewAddress() {
        openDetailsOf("noor.bos@example.nl", "Winter654")
        compose.onAllNodesWithText(text(R.string.edit))[0].performScrollTo().performClick()
        awaitText("E-mailadres wijzigen")
        field("Nieuw e-mailadres").performTextInput("noor.bos@example.com")
        field("Huidig wachtwoord").performTextInput("Winter654")
        tapUntil(text(R.string.continue_text), "signed in under the new address") { app.user.value?.uid == "noor.bos@example.com" }
    }

    @Test
    fun aPasswordChangedInTheDetailsIsHeldByTheServer() {
        openDetailsOf("bram.mulder@example.nl", "Zomer987")
        compose.onAllNodesWithText(text(R.string.edit))[1].performScrollTo().performClick()
        awaitText("Wachtwoord wijzigen")
        field("Huidig wachtwoord").performTextInput("Zomer987")
        field("Nieuw wachtwoord").performTextInput("Herfst2026")
        tapUntil(text(R.string.continue_text), "the new password") { server.users.find("bram.mulder@example.nl")?.get("password")?.asString == "Herfst2026" }
        awaitMain("signed in again") { idle(); app.user.value?.uid == "bram.mulder@example.nl" }
    }

    @Test
    fun aDeletedAccountIsGoneAndTheAppReturnsToTheSignedOutAccount() {
        val main = openDetailsOf("daan.smit@example.nl", "Herfst321")
        compose.onNode(hasText(text(R.string.account_delete_button)) and hasClickAction()).performScrollTo().performClick()
        tap(text(R.string.account_deletion_btn_title))
        awaitText(text(R.string.account_deletion_dialog_msg))
        tap(text(R.string.account_deletion_btn_title))
        awaitMain("deleted and signed out") { idle(); server.users.find("daan.smit@example.nl") == null && app.user.value == null }
        // the confirmation stays 3 s (a delay on the main dispatcher, which the compose rule's clock drives)
        runCatching { awaitMain("back at the profile") { compose.mainClock.advanceTimeBy(200); idle(); nav(main).currentDestination?.id == R.id.profileInfoFragment } }
            .onFailure { throw AssertionError("at ${nav(main).currentDestination?.displayName}", it) }
    }

    @Test
    fun aCustomerBecomesAMemberWithThePlasticCardsTypedNumber() {
        app.startSignedIn("lotte.bakker@example.nl", "Lente789")
        val main = openAccount()
        menuItem(text(R.string.enroll_MKV))
        awaitText(text(R.string.welcome_become_member))
        compose.onNodeWithText(text(R.string.welcome_become_member)).performClick()
        awaitText(text(R.string.enrollment_have_card))
        // the card forms load first: a card attached before has no form to go with it
        awaitShown("the card forms loaded") {
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isEmpty()
        }
        compose.onNodeWithText(text(R.string.enrollment_have_card)).performScrollTo().performClick()
        compose.onNode(hasText(text(R.string.enroll_loyaltyCard)) and hasSetTextAction()).performTextInput("2612345678901")
        compose.onNode(hasText(text(R.string.enroll_loyaltyCard)) and hasClickAction() and !hasSetTextAction()).performClick()
        awaitText(text(R.string.enrollment_activated))
        nav(main).navigate(R.id.myCardFragment)
        awaitText("2612345678901")
    }

    @Test
    fun aParentOptsOutOfTheBabyClub() {
        openDetailsOf("sem.dekker@example.nl", "Boom1357")
        awaitText(text(R.string.tortenia_logout_body))
        compose.onNodeWithText(text(R.string.tortenia_logout_body)).performScrollTo()
        // the opt-out icon beside the text, the only control there without a label
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(text(R.string.tortenia_logout_body))) and !hasText("", substring = true))
            .onLast().performSemanticsAction(SemanticsActions.OnClick)
        tap(text(R.string.account2_tortenia_opt_out))
        val info = { server.users.find("sem.dekker@example.nl")!!.getAsJsonObject("personalInformation") }
        awaitMain("opted out") { idle(); info().getAsJsonArray("children").size() == 0 && info().get("pregnant")?.asBoolean == false }
    }

    @Test
    fun aChildIsRenamedThenRemovedFromTheBabyClub() {
        openDetailsOf("eva.visser@example.nl", "Bloem2468")
        awaitText("Mila")
        compose.onNodeWithText("Mila").performScrollTo().performClick()
        tap(text(R.string.child_editor_info_edit_baby))
        awaitText("Je kindje")
        compose.onAllNodes(hasText("Voornaam", substring = true) and hasSetTextAction()).onLast().performTextReplacement("Noa")
        tap(text(R.string.kv_widget_continue))
        val children = { server.users.find("eva.visser@example.nl")!!.getAsJsonObject("personalInformation").getAsJsonArray("children") }
        awaitMain("renamed") { idle(); children().singleOrNull()?.asJsonObject?.get("firstName")?.asString == "Noa" }
        assertEquals("FEMALE", children().single().asJsonObject.getAsJsonObject("gender")?.get("code")?.asString)
        // the sheet closes, the card shows the new name, and the saved toast ends after its 5 s (which clears the result)
        awaitShown("the card shows Noa") {
            compose.mainClock.advanceTimeBy(500)
            compose.onAllNodes(hasText("Noa") and hasSetTextAction()).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("Noa").fetchSemanticsNodes().isNotEmpty() && compose.onAllNodesWithText(text(R.string.account_details_child_added)).fetchSemanticsNodes().isEmpty()
        }
        compose.onNodeWithText("Noa").performScrollTo().performClick()
        tap(text(R.string.child_editor_info_delete_baby))
        tap(text(R.string.child_editor_delete_baby_confirmation_ok))
        awaitMain("removed") { idle(); children().size() == 0 }
    }

    /** A due date within a week asks whether the baby is born; "yes" takes its birth date and name, stores the child and ends the pregnancy. */
    @Test
    fun aBabyMarkedBornIsStoredAndEndsThePregnancy() {
        val due = java.time.LocalDate.now().plusDays(3).toString()
        val info = { server.users.find("sem.dekker@example.nl")!!.getAsJsonObject("personalInformation") }
        info().apply { addProperty("pregnant", true); addProperty("pregnancyDueDate", due) }
        openDetailsOf("sem.dekker@example.nl", "Boom1357")
        awaitText(text(R.string.tortenia_set_birth_hint))
        compose.onNodeWithText(text(R.string.tortenia_set_birth_hint)).performScrollTo().performClick()
        tap(text(R.string.child_editor_info_edit_baby))
        tap(text(R.string.tortenia_edit_born_yes))
        // the birth date step comes with the due date, then the name
        tap(text(R.string.common_next))
        val name = hasText("Voornaam", substring = true) and hasSetTextAction()
        // the profile's own Voornaam stands first, the sheet's last
        awaitShown("the name step alone") { compose.onAllNodesWithText(text(R.string.common_next)).fetchSemanticsNodes().size == 1 && compose.onAllNodes(name).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(name).onLast().performTextInput("Fenna")
        tap(text(R.string.common_next))
        awaitShown("born") {
            info().get("pregnant")?.asBoolean == false &&
                info().getAsJsonArray("children").any { it.asJsonObject.get("firstName")?.asString == "Fenna" && it.asJsonObject.get("dateOfBirth")?.asString == due }
        }
    }

    @Test
    fun theTermsMenuOpensThePrivacyStatementInTheApp() {
        app.startSignedIn()
        val main = openAccount()
        menuItem(text(R.string.tea))
        awaitText(text(R.string.privacy))
        compose.onNodeWithText(text(R.string.privacy)).performClick()
        val entry = { nav(main).currentBackStackEntry }
        runCatching {
            awaitMain("the privacy statement opens") {
                idle(); entry()?.takeIf { it.destination.id == R.id.navigation_web }?.arguments?.getString("URL")?.startsWith(server.shopUrl + "/privacyverklaring") == true
            }
        }.onFailure { throw AssertionError("at ${entry()?.destination?.displayName} ${entry()?.arguments}", it) }
    }

    @Test
    fun afterInstallTheWelcomeShowsAndItsSkipLeadsHome() {
        app.getSharedPreferences("nl.brisavio.voordeelkaart.onboarding.prefs", 0).edit().clear().commit()
        val main = app.launchToMain(started)
        awaitText(text(R.string.welcome_title))
        assertEquals(R.id.navigation_welcome, nav(main).currentDestination?.id)
        compose.onNodeWithText(text(R.string.welcome_skip)).performClick()
        awaitMain("home, nothing behind it") { idle(); nav(main).currentDestination?.id == R.id.navigation_home && nav(main).previousBackStackEntry == null }
    }

    @Test
    fun afterInstallTheWelcomesBecomeMemberOpensTheRegistrationsEmailStep() {
        app.getSharedPreferences("nl.brisavio.voordeelkaart.onboarding.prefs", 0).edit().clear().commit()
        val main = app.launchToMain(started)
        tap(text(R.string.welcome_become_member))
        awaitText("Wat is je e-mailadres?")
        assertEquals(R.id.navigation_registration, nav(main).currentDestination?.id)
    }

    @Test
    fun theClubsLoginPromptOpensTheLoginAtItsEmailStep() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val main = app.launchToMain(started)
        compose.onAllNodesWithText(text(MainTab.CLUB.titleRes)).onFirst().performClick()
        awaitText(text(R.string.bind_card_to_account))
        compose.onNodeWithText(text(R.string.bind_card_to_account)).performScrollTo().performClick()
        tap(text(R.string.log_in))
        awaitText("Wat is je e-mailadres?")
        assertEquals(R.id.navigation_registration, nav(main).currentDestination?.id)
    }

    @Test
    fun aNonMemberBindsAPlasticCardFromTheClubTabsScanSheet() {
        app.startSignedIn("femke.vos@example.nl", "Tulp2468")
        val main = app.launchToMain(started)
        compose.onAllNodesWithText(text(MainTab.CLUB.titleRes)).onFirst().performClick()
        awaitText(text(R.string.bind_card_to_account))
        compose.onNodeWithText(text(R.string.bind_card_to_account)).performScrollTo().performClick()
        awaitText(text(R.string.card_manual_input))
        // the scan sheet's enrolment forms load first (the card is attached with them)
        val club = (main.supportFragmentManager.findFragmentById(R.id.navigation_host_fragment) as NavHostFragment).childFragmentManager.fragments.last()
        awaitMain("the forms are loaded") { idle(); !ViewModelProvider(club)[BecomeMemberViewModel::class.java].uiState.value.isLoading }
        tap(text(R.string.card_manual_input))
        compose.onAllNodes(hasText(text(R.string.enroll_loyaltyCard)) and hasSetTextAction()).onLast().performTextInput("2698765432109")
        compose.onAllNodes(hasText(text(R.string.enroll_loyaltyCard)) and hasClickAction() and !hasSetTextAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)
        val card = { server.users.find("femke.vos@example.nl")!!.getAsJsonObject("loyaltyInformation")?.get("cardNumber")?.asString }
        awaitMain("the card is bound") { idle(); card() == "2698765432109" }
        awaitText(text(R.string.enrollment_activated))
    }
}
