package nl.brisavio.customer.app.cart

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import app.product.feature.Destination
import nl.brisavio.customer.app.ui.enrollment.PromoteClubFragment
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.content.Intent
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ext.formatPrice
import app.network.repository.CartRepository
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.navController
import com.gartetra.asw.consumer2.app.destinationOf
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import checkout.CheckoutViewModel
import nl.brisavio.customer.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import java.time.LocalDate
import org.junit.After
import prefs.CartSharedPreferences
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ShopServer

/** The cart's list (the free-shipping pager above it scrolls across). */
internal val cartList = hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

/**
 * Presses the cart's checkout button, which ends the cart's list, once the list holds it; by its click action, since the
 * list may still shift under a tap at its place (the super deal loads below the entries).
 */
internal fun ComposeTestRule.pressCheckout(checkout: String) {
    awaitMain("the cart's checkout button") { runCatching { onNode(cartList).performScrollToNode(hasText(checkout)) }.isSuccess }
    onNode(hasText(checkout) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
}

/** The CART tab as the app opens it: the signed-in user's cart from the stand-in server, changed on the screen. */
@RunWith(RobolectricTestRunner::class)
class CartTabTest : AppJobTest() {
    private val cart by lazy { GlobalContext.get().get<CartRepository>() }


    private fun openCartTab() {
        app.launchToMain(started)
        compose.onAllNodesWithText(app.getString(MainTab.CART.titleRes)).onFirst().performClick()
    }

    private val checkout by lazy { app.getString(R.string.cart_checkout_button) }

    private fun toCheckout() = compose.pressCheckout(checkout)

    private fun quantity(code: String = "100001"): Long? = cart.state.value.cart?.entries?.firstOrNull { it.product?.code == code }?.quantity

    /** The [user]'s profile gets a full address, without which checkout first asks to complete the profile. */
    private fun withAddress(user: String) = server.users.find(user)!!.add("defaultAddress", com.google.gson.JsonParser.parseString(
        """{"line1": "Damstraat", "line2": "1", "postalCode": "1012 JM", "town": "Amsterdam", "country": {"isocode": "NL"}}"""))

    /** Taps [button] and waits out the selector's delay until the server's cart holds [expected]. */
    private fun tap(button: String, expected: Long?) {
        compose.onNode(cartList).performScrollToNode(hasContentDescription(button))
        compose.onNodeWithContentDescription(button).performClick()
        compose.mainClock.advanceTimeBy(3_100)
        awaitMain("the cart holds $expected") { quantity() == expected }
    }

    /** The screen shows [value] as the price composable writes it ("€ 6." and "98"). */
    private fun showsPrice(value: Double) {
        val (whole, cents) = formatPrice(value).split(".")
        awaitMain("the screen shows $value") {
            runCatching { compose.onNode(cartList).performScrollToNode(hasText("$whole.", substring = true)) }
            compose.onAllNodes(hasText("$whole.", substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodes(hasText(cents), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theCartTabShowsTheEntryAndTotalAndPlusMinusRemovalAndRestoreChangeThem() {
        app.startSignedIn()
        runBlocking { cart.updateQuantity(Product(code = "100001"), 2) }
        openCartTab()

        awaitMain("the entry shows") { compose.onAllNodesWithText("Milde shampoo voor droog haar 250 ml").fetchSemanticsNodes().isNotEmpty() }
        showsPrice(6.98)

        tap("quantity plus", 3)
        assertEquals(10.47, cart.state.value.cart?.totalPriceWithTax?.value)
        showsPrice(10.47)

        tap("quantity minus", 2)
        tap("quantity minus", 1)
        // below the minimum of one the entry goes
        tap("quantity minus", null)
        awaitMain("the entry goes") { compose.onAllNodesWithText("Milde shampoo voor droog haar 250 ml").fetchSemanticsNodes().isEmpty() }
        // the restore popup puts it back on the server
        val restore = app.getString(R.string.cart_restore_entry)
        awaitMain("the restore popup shows") { compose.onAllNodesWithText(restore).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(restore).performClick()
        awaitMain("the entry is back") { quantity() == 1L }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The online cart shows the free-shipping incentive and its selling points; its button puts the CMS's super deal in the cart. */
    @Test
    fun theCartShowsItsIncentiveAndSellingPointsAndItsSuperDealGoesInTheCart() {
        app.startSignedIn("femke.vos@example.nl", "Tulp2468")
        runBlocking { cart.updateQuantity(Product(code = "100001"), 1) }
        openCartTab()
        awaitMain("the free-shipping incentive") { compose.onAllNodes(hasText("tot gratis verzending", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        awaitMain("the super deal") { runCatching { compose.onNode(cartList).performScrollToNode(hasText("Conditioner met arganolie 200 ml")) }.isSuccess }
        compose.onNodeWithContentDescription("add button").performClick()
        awaitMain("the super deal in the cart") { quantity("100002") == 1L }
        compose.onNode(cartList).performScrollToNode(hasText(app.getString(R.string.text_product_feature_next_day_delivery)))
    }

    /** A member's points balance shows under the cart's summary as the points to redeem (points, not a price). */
    @Test
    fun aMembersPointsBalanceShowsUnderTheCartsSummary() {
        server.users.find("sem.dekker@example.nl")!!.add("loyaltyInformation", com.google.gson.JsonObject().apply { addProperty("pointsBalance", "250") })
        app.startSignedIn("sem.dekker@example.nl", "Boom1357")
        runBlocking { cart.updateQuantity(Product(code = "100001"), 1) }
        openCartTab()
        awaitMain("the entry shows") { compose.onAllNodesWithText("Milde shampoo voor droog haar 250 ml").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(cartList).performScrollToNode(hasText(checkout))
        awaitMain("the points show") { compose.onAllNodesWithText("250").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Signs [user] in and opens the confirmation of the order placed from their cart (one product), left on the
     * activity's CheckoutViewModel as the checkout does; returns the activity and the order's number.
     */
    private fun confirmOrder(user: String = "anna.devries@example.nl", password: String = "Welkom123"): Pair<MainTabActivity, String> {
        app.startSignedIn(user, password)
        runBlocking { cart.updateQuantity(Product(code = "100001"), 1) }
        val main = app.launchToMain(started)
        val order = runBlocking { app.apiServices.orderController.placeOrderV2(code = cart.state.value.cart?.code.orEmpty()) }.body!!
        main.getViewModel<CheckoutViewModel>().setOrder(order)
        main.navController().navigate(R.id.mainOrderConfirmation)
        return main to order.code!!
    }

    /** The order placed from the cart shows its number on the confirmation, whose close leaves for home. */
    @Test
    fun theOrderConfirmationShowsTheNumberOfTheOrderPlacedFromTheCart() {
        val (main, code) = confirmOrder()
        awaitMain("the confirmation shows $code") { compose.onAllNodes(hasText(code, substring = true)).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription(app.getString(R.string.order_confirmation_close)).performClick()
        awaitMain("home") { destinationOf(main) == R.id.navigation_home }
    }

    /** A non-member's order confirmation offers the club, whose card opens its sign-up. */
    @Test
    fun aNonMembersOrderConfirmationOpensTheClubsSignUp() {
        val (main, _) = confirmOrder("pieter.jansen@example.nl", "Geheim456")
        scrollAndClick(hasText(app.getString(R.string.order_confirmation_become_member_cta)), hasScrollAction())
        awaitMain("the club's sign-up") { destinationOf(main) == R.id.fragment_become_member }
    }

    /** The club's promoter, shown after a sign-in from checkout, leaves back for checkout by its toolbar's back. */
    @Test
    fun theClubsPromoterFromCheckoutGoesBackToCheckout() {
        app.startSignedIn("pieter.jansen@example.nl", "Geheim456")
        val main = app.launchToMain(started)
        main.navController().navigate(R.id.navigation_enrollment_home, PromoteClubFragment.createArguments(Destination.Checkout))
        val join = hasText(app.getString(R.string.welcome_become_member))
        val back = hasClickAction() and !join and hasAnyAncestor(hasAnyDescendant(join))
        awaitMain("the promoter") { compose.onAllNodes(back).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(back).performClick()
        awaitMain("back at checkout") { destinationOf(main) == R.id.checkoutFragment }
    }

    /**
     * The cart's checkout button stops a customer under 16 with a pharmacy product at the age sheet first, which
     * removes it; then the cart's message (an entry at its maximum) shows, and past it checkout follows.
     */
    @Test
    fun theCheckoutGateShowsTheAgeSheetThenTheCartsMessagesThenGoesOnToCheckout() {
        server.users.find("pieter.jansen@example.nl")!!.addProperty("birthDate", LocalDate.now().minusYears(15).toString())
        app.startSignedIn("pieter.jansen@example.nl", "Geheim456")
        runBlocking { cart.updateQuantity(Product(code = "100001"), 10); cart.updateQuantity(Product(code = "300002"), 1) }
        openCartTab()

        // the list's banners above may push the second entry below the fold
        awaitMain("the cart shows both") { runCatching { compose.onNode(cartList).performScrollToNode(hasText("Paracetamol 500 mg 20 tabletten")) }.isSuccess }
        toCheckout()
        val remove = app.getString(R.string.cart_age_restriction_remove)
        awaitMain("the age sheet shows") { compose.onAllNodesWithText(remove).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(remove).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the pharmacy product goes") { cart.state.value.cart?.entries?.map { it.product?.code } == listOf("100001") }

        toCheckout()
        val message = "Van Milde shampoo voor droog haar 250 ml kun je er maximaal 10 bestellen."
        awaitMain("the message shows") { compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.cart_messages_continue)).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the cart gives way to checkout") { compose.onAllNodesWithText(checkout).fetchSemanticsNodes().isEmpty() }
    }

    /** A product put on the shopping list shows there once the cart's title switches to the list, stays on the device, and goes once ticked and deleted. */
    @Test
    fun theShoppingListShowsItsItemAndKeepsItOnTheDevice() {
        GlobalContext.get().get<CartSharedPreferences>().addOfflineProduct(Product(code = "100002", name = "Zijdezachte conditioner"))
        openCartTab()
        compose.onNodeWithText(app.getString(R.string.cart_top_bar_title)).performClick()
        compose.onNodeWithText(app.getString(R.string.mark_as_external)).performSemanticsAction(SemanticsActions.OnClick)

        awaitMain("the list shows its item") {
            compose.onAllNodesWithText(app.getString(R.string.cart_top_bar_title_offline)).fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodesWithText("1 × Zijdezachte conditioner").fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(listOf("100002"), CartSharedPreferences(app).offlineEntries.map { it.code })
        // ticked, it goes with the list's "delete the ticked products"
        val list = GlobalContext.get().get<CartSharedPreferences>()
        compose.onNode(isToggleable()).performClick()
        awaitMain("the item ticked") { list.offlineEntries.single().selected }
        compose.onNodeWithContentDescription("more").performClick()
        compose.onNodeWithText(app.getString(R.string.cart_more_delete_selected_offline)).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the ticked item goes") { list.offlineEntries.isEmpty() }
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * A guest fills a cart of their own (the "anonymous" user's, by its guid); its checkout asks for a sign-in, after
     * which the guest's entry is in the user's cart and checkout follows.
     */
    @Test
    fun aGuestsCartGoesThroughTheSignInOnToCheckout() {
        withAddress("eva.visser@example.nl")
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        runBlocking { cart.updateQuantity(Product(code = "100004"), 2) }
        openCartTab()
        awaitMain("the guest's entry shows") { shows("Handcrème met ureum 75 ml") }
        toCheckout()
        awaitMain("the sign-in") { shows("Wat is je e-mailadres?") }
        compose.onNode(hasText("E-mailadres", substring = true) and hasSetTextAction()).performTextInput("eva.visser@example.nl")
        compose.onNodeWithText(app.getString(R.string.btn_engage_continue)).performScrollTo().performClick()
        awaitMain("the password step") { shows(app.getString(R.string.login_password_placeholder)) }
        compose.onNodeWithText(app.getString(R.string.login_password_placeholder)).performTextInput("Bloem2468")
        compose.onNode(hasText(app.getString(R.string.login_button)) and hasClickAction()).performScrollTo().performClick()
        awaitMain("checkout with the guest's entry") {
            shows("Thuisbezorgd") && cart.state.value.cart?.user?.uid == "eva.visser@example.nl" && quantity("100004") == 2L
        }
    }

    /** A fastlane product mixed with others stops the checkout at its warning; going on all the same opens checkout. */
    @Test
    fun aFastlaneProductMixedWithOthersShowsItsWarning() {
        withAddress("lotte.bakker@example.nl")
        app.startSignedIn("lotte.bakker@example.nl", "Lente789")
        runBlocking { cart.updateQuantity(Product(code = "100001"), 1); cart.updateQuantity(Product(code = "300001"), 1) }
        openCartTab()
        awaitMain("the cart shows both") { shows("Vitamine C 500 mg 60 tabletten") }
        toCheckout()
        awaitMain("the fastlane warning") { shows(app.getString(R.string.cart_fastlane_warning_title)) }
        compose.onNodeWithText(app.getString(R.string.cart_fastlane_warning_checkout)).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("checkout follows") { shows("Thuisbezorgd") }
    }

    /** Shares the cart through its more menu and returns the text the chooser is handed. */
    private fun shareCart(): String {
        compose.onNodeWithContentDescription("more").performClick()
        compose.onNodeWithText(app.getString(R.string.cart_more_share)).performSemanticsAction(SemanticsActions.OnClick)
        val main = started.last().get() as MainTabActivity
        var text: String? = null
        awaitMain("the share") {
            compose.waitForIdle()
            generateSequence { shadowOf(main).nextStartedActivity }.filter { it.action == Intent.ACTION_CHOOSER }
                .forEach { text = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT) }
            text != null
        }
        return text!!
    }

    /** The more menu's share sends the list with the link that adds its entries to a cart. */
    @Test
    fun theCartIsSharedAsAListWithItsAddToCartLink() {
        app.startSignedIn("noor.bos@example.nl", "Winter654")
        runBlocking { cart.updateQuantity(Product(code = "100001"), 2) }
        openCartTab()
        awaitMain("the entry shows") { shows("Milde shampoo voor droog haar 250 ml") }
        val text = shareCart()
        assert(text.contains("/addtocart?productId=100001&quantity=2")) { text }
    }

    /** A shared marketplace product goes in the link as its offer, whose add puts it back in the cart. */
    @Test
    fun aSharedMarketplaceProductsLinkPutsItBack() {
        app.startSignedIn("sem.dekker@example.nl", "Boom1357")
        runBlocking { cart.updateQuantity(Product(code = "200001"), 1) }
        openCartTab()
        awaitMain("the entry shows") { shows("Mascara extra volume zwart") }
        val text = shareCart()
        val link = Regex("[^\\s\">]*/addtocart\\?[^\\s\"<]*").find(text)!!.value
        runBlocking { cart.updateQuantity(Product(code = "200001"), 0) }
        app.launchToMain(started, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link), app, SplashActivity::class.java))
        awaitMain("the link's product back in the cart") { quantity("200001") == 1L }
    }

    /** A row shows its name and price beside its selector, whose "+" stops at the product's stock (Handcrème: 3). */
    @Test
    fun aRowShowsItsNameAndItsPlusStopsAtTheStock() {
        app.startSignedIn("noor.bos@example.nl", "Winter654")
        runBlocking {
            // the class's server keeps the cart of an earlier test: Handcrème alone
            cart.refreshCart()
            cart.state.value.cart?.entries.orEmpty().mapNotNull { it.product?.code }.forEach { cart.updateQuantity(Product(code = it), 0) }
            cart.updateQuantity(Product(code = "100004"), 2)
        }
        openCartTab()
        awaitMain("the entry shows") { shows("Handcrème met ureum 75 ml") }
        // the name at its full width (Robolectric's glyphs are about 1dp wide), not squeezed beside the selector
        compose.onNodeWithText("Handcrème met ureum 75 ml").assertWidthIsAtLeast(20.dp)
        val plus = hasContentDescription("quantity plus")
        compose.onNode(cartList).performScrollToNode(plus)
        compose.onAllNodes(plus).onFirst().performClick()
        compose.mainClock.advanceTimeBy(3_100)
        awaitMain("the cart holds 3") { quantity("100004") == 3L }
        compose.onAllNodes(plus).onFirst().performClick()
        compose.mainClock.advanceTimeBy(3_100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3L, quantity("100004"))
    }

    /** A marketplace entry's seller info shows the seller's details from the shop. */
    @Test
    fun aMarketplaceEntryShowsItsSellersInfo() {
        app.startSignedIn("daan.smit@example.nl", "Herfst321")
        runBlocking { cart.updateQuantity(Product(code = "200001"), 1) }
        openCartTab()
        awaitMain("the entry shows") { shows("Mascara extra volume zwart") }
        compose.onNodeWithText(app.getString(R.string.cart_seller_info)).performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the seller's info") { shows("Kleurrijk Beauty") }
    }

    /** A shared list's link, tapped, opens the CART tab, which puts the link's products in the cart. */
    @Test
    fun aSharedListsLinkAddsItsProductsToTheCart() {
        app.startSignedIn("bram.mulder@example.nl", "Zomer987")
        val link = "${server.shopUrl}/addtocart?productId=100002&quantity=3"
        app.launchToMain(started, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link), app, SplashActivity::class.java))
        // the cart's reads begun before the link's change don't take its product off the screen
        awaitMain("the link's product in the cart tab") { shows("Conditioner met arganolie 200 ml") && quantity("100002") == 3L }
    }

    /** An entry's missed promotion opens the list of that promotion's products. */
    @Test
    fun anEntrysMissedPromotionOpensItsProductList() {
        app.startSignedIn("eva.visser@example.nl", "Bloem2468")
        runBlocking { cart.updateQuantity(Product(code = "100003"), 1) }
        openCartTab()
        val missed = hasText("2e halve prijs") and hasClickAction()
        awaitMain("the missed promotion") { compose.onAllNodes(missed).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(missed).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        val nav = (started.last().get() as MainTabActivity).navController()
        awaitMain("the promotion's list") {
            nav.currentBackStackEntry?.arguments?.getParcelable<app.ui.plp.ProductListParams>("ARGS_PLP_PARAMS")?.promoCode == "dagcreme-2e-halve-prijs"
        }
    }

    /** An entry's heart puts its product on the user's wishlist. */
    @Test
    fun anEntrysHeartPutsItsProductOnTheWishlist() {
        app.startSignedIn("eva.visser@example.nl", "Bloem2468")
        runBlocking {
            // the class's server keeps the cart of an earlier test: the entry stands alone
            cart.refreshCart()
            cart.state.value.cart?.entries.orEmpty().mapNotNull { it.product?.code }.forEach { cart.updateQuantity(Product(code = it), 0) }
            cart.updateQuantity(Product(code = "100001"), 1)
        }
        openCartTab()
        val wishlist = GlobalContext.get().get<app.network.repository.WishlistRepository>()
        awaitMain("the entry and the wishlist") { shows("Milde shampoo voor droog haar 250 ml") && wishlist.wishlistState.value.wishlist != null }
        compose.onNodeWithContentDescription("wishlist").performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the wishlist holds it") { wishlist.wishlistState.value.wishlist?.entries?.any { it.product?.code == "100001" } == true }
    }

    /** A link's product the shop no longer sells (200002) is refused by the shop, which is said, and the rest goes to checkout. */
    @Test
    fun aLinksUnpurchasableProductIsRefusedAndCheckoutGoesOn() {
        withAddress("bram.mulder@example.nl")
        app.startSignedIn("bram.mulder@example.nl", "Zomer987")
        val link = "${server.shopUrl}/addtocart?productId=200002&quantity=1&productId=100004&quantity=1"
        app.launchToMain(started, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link), app, SplashActivity::class.java))
        awaitMain("the product after the refused one in the cart") { quantity("100004") != null }
        awaitMain("the refusal is said") { shows(app.getString(R.string.cart_error_message)) }
        compose.onNodeWithText(app.getString(R.string.ok)).performClick()
        toCheckout()
        awaitMain("checkout follows") { shows("Thuisbezorgd") }
        assertEquals(null, quantity("200002"))
    }
}
