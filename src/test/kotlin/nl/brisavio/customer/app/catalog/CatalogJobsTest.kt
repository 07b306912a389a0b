/*
 * Drives the app under Robolectric from its start into the catalog's screens, then checks both
 * what they show and what reaches the test's shop server. Each test reaches the main screen
 * through launchToMain, often after signing a user in. It then finds Compose nodes by text,
 * content description or semantics matchers, clicks them, and polls awaitMain until a destination,
 * a screen or the server's state matches. The cart and wishlist repositories come from Koin's
 * global context on first use. Clicks are followed by idling the main looper, so work they post
 * runs before the next step.
 */
package nl.brisavio.customer.app.catalog

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.net.ConnectivityManager
import androidx.compose.ui.test.performImeAction
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowNetwork
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.navController
import com.gartetra.asw.consumer2.app.destinationOf
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.awaitStart
import com.gartetra.asw.consumer2.app.startSignedIn
import app.network.repository.CartRepository
import app.network.repository.WishlistRepository
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository
import org.koin.core.context.GlobalContext
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ShopServer

/** The catalog's jobs from the app's start: the SEARCH tab, the product list and product routes. */
@RunWith(RobolectricTestRunner::class)
class CatalogJobsTest : AppJobTest() {
    /**
     * awaitStart runs before launchToMain here, as it does in the brand-link test. The returned
     * activity is what destinationOf, openSearchResults and openProductDetailPage are called on.
     */
    private fun launchMain(): MainTabActivity {
        app.awaitStart()
        return app.launchToMain(started)
    }

    /**
     * Lazy, so Koin is asked only when a test first needs the cart, after the app has started, not
     * when the test class is built.
     */
    private val cart by lazy { GlobalContext.get().get<CartRepository>() }

    /**
     * Lazy for the same reason as cart. Its wishlistState is what the heart and wishlist tests
     * poll.
     */
    private val wishlist by lazy { GlobalContext.get().get<WishlistRepository>() }

    /**
     * Gives the quantity of the first cart entry whose product has this code. It is null when
     * there is no cart, no entries or no match, which is how tests prove a product was not added,
     * e.g. quantity("300002") stays null while the pharmacy sheet is open.
     */
    private fun quantity(code: String): Long? = cart.state.value.cart?.entries?.firstOrNull { it.product?.code == code }?.quantity

    /** The buttons of the product tile named [name]: its heart first, its add button last. */
    private fun tileButton(name: String) =
        hasAnyAncestor(hasText(name, substring = true)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    /** Where [text] shows, top to bottom then left to right. */
    private fun place(text: String) =
        compose.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode().positionInRoot.let { it.y * 10_000 + it.x }

    /** Clicks [text] in a sheet's window. */
    private fun tap(text: String) {
        // Waits first, since a sheet's content may still be composing when the click comes.
        awaitText(text)
        // onLast picks the sheet's copy when the same text also shows on the screen behind it. The
        // OnClick action is invoked directly, so no touch has to land on the node.
        compose.onAllNodesWithText(text, substring = true).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // Runs the main looper's queued work so the click's effects land before the test goes on.
        idle()
    }

    /**
     * Runs every task already queued on the main looper, so navigation or state changes posted by
     * a click happen before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until [text] shows, then clicks it. */
    private fun awaitText(text: String) =
        awaitMain("\"$text\" shows") { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Unlike tap, takes the first node holding the text and clicks it with a touch, so it suits
     * screens where the wanted text shows once or at the top.
     */
    private fun click(text: String) {
        awaitText(text)
        // performClick sends a touch at the node's centre, unlike the semantics action that tap
        // uses.
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
        idle()
    }

    @Test
    fun theSearchTabBrowsesTheCatalogToALeafsProductList() {
        val main = launchMain()
        // The tab is found by its shown title, read from MainTab.SEARCH's string resource.
        click(app.getString(MainTab.SEARCH.titleRes))
        // The tab lands on the catalog fragment. The two category clicks then walk down to a leaf.
        assertEquals(R.id.catalogFragment, destinationOf(main))
        click("Verzorging")
        click("Haarverzorging")
        // Waiting for a product of the leaf makes sure its list has loaded before the destination
        // is read.
        awaitText("Milde shampoo")
        assertEquals(R.id.navigation_product_result, destinationOf(main))
    }

    @Test
    fun aBrandLinkListsTheBrandsProductsUnderItsName() {
        app.awaitStart()
        // The brand URL arrives as an ACTION_VIEW intent aimed at SplashActivity, the way a tapped
        // link would, instead of a plain launch.
        app.launchToMain(started, Intent(Intent.ACTION_VIEW, Uri.parse("${server.shopUrl}/nl/merken/b/huidgoed"), app, SplashActivity::class.java))
        awaitText("Dagcrème")
        // hasText without substring needs the whole text to be the brand's name.
        awaitMain("the brand's name is the title") { compose.onAllNodes(hasText("Huidgoed")).fetchSemanticsNodes().isNotEmpty() }
        // A product of another brand must be absent, so the list is limited to the brand.
        assertTrue(compose.onAllNodesWithText("Milde shampoo", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aCategorysListShowsItsSubcategoriesAndOneOpensItsList() {
        val main = launchMain()
        // The assertion requires the UrlManager to report the category URL as handled.
        assertTrue(GlobalContext.get().get<UrlManager>().handleManagedUrl(main, Uri.parse("${server.shopUrl}/nl/verzorging/c/verzorging")))
        awaitText("Milde shampoo")
        click("Huidverzorging")
        // Waiting for the parent's product to go shows the subcategory's list has replaced it,
        // before its own product is looked for.
        awaitMain("the sub-category's list opens") { compose.onAllNodesWithText("Milde shampoo", substring = true).fetchSemanticsNodes().isEmpty() }
        awaitText("Handcrème")
        // back returns to the parent's list, not HOME
        main.onBackPressedDispatcher.onBackPressed()
        // Idling lets the back navigation finish before the parent's product is awaited.
        idle()
        awaitText("Milde shampoo")
        // Still the product result destination, so back popped one list rather than leaving the
        // catalog.
        assertEquals(R.id.navigation_product_result, destinationOf(main))
    }

    @Test
    fun aSearchListsItsMatches() {
        val main = launchMain()
        main.openSearchResults("shampoo")
        awaitText("Milde shampoo")
    }

    @Test
    fun anUnknownTypedCodeFromTheCatalogsScanSaysSo() {
        launchMain()
        click(app.getString(MainTab.SEARCH.titleRes))
        awaitText("Verzorging")
        compose.onAllNodesWithContentDescription(app.getString(R.string.desc_search_bar)).onLast().performClick()
        idle()
        // The scan code hint showing means the typed-code entry is open and ready for input.
        awaitText(app.getString(R.string.scan_code_hint))
        compose.onNode(hasSetTextAction()).performTextInput("0000000000000")
        compose.onAllNodesWithText(app.getString(R.string.scan_code_search)).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // The not-found title is the test's only check: the lookup ran and matched nothing.
        awaitText(app.getString(R.string.barcode_lookup_not_found_title))
    }

    @Test
    fun aTileOpensTheProductPageWhichAddsToTheCart() {
        // Signed in before launch, so the add reaches a user's cart on the server.
        app.startSignedIn()
        val main = launchMain()
        main.openSearchResults("shampoo")
        click("Milde shampoo")
        assertEquals(R.id.navigation_product, destinationOf(main))
        // The label is formatted with 0 and cut at '(', so the click text no longer holds the
        // count and the substring match works whatever count is shown. E.g. "Add (0)" would become
        // "Add ".
        click(app.getString(R.string.pdp_add_to_cart, 0).substringBefore('('))
        // Polls the cart repository until 100001 has quantity exactly 1. It is 1L because the
        // quantity is a Long.
        awaitMain("the server's cart holds it") { quantity("100001") == 1L }
        // The label must then carry the cart's total unit count, read after the add. The !! fail
        // the test if the cart or its count is still null.
        awaitText(app.getString(R.string.pdp_add_to_cart, cart.state.value.cart!!.totalUnitCount!!))
    }

    @Test
    fun theHeartOnATileWishesTheProductAndTheWishlistListsIt() {
        app.startSignedIn()
        val main = launchMain()
        main.openSearchResults("shampoo")
        awaitText("Milde shampoo")
        // onFirst takes the tile's heart, per tileButton's order.
        compose.onAllNodes(tileButton("Milde shampoo")).onFirst().performClick()
        awaitMain("the server's wishlist holds it") { wishlist.wishlistState.value.wishlist?.entries?.any { it.product?.code == "100001" } == true }
        // The wishlist is then reached through the SEARCH tab's shortcut, and must list the wished
        // product.
        click(app.getString(MainTab.SEARCH.titleRes))
        click(app.getString(R.string.shortcut_wishlist))
        assertEquals(R.id.wishList, destinationOf(main))
        awaitText("Milde shampoo")
    }

    /** Scrolls the product page's list to [text] below the reviews' heading and clicks it. */
    private fun clickInReviews(text: String) =
        scrollAndClick(hasText(text), hasScrollToNodeAction() and hasAnyDescendant(hasText(app.getString(R.string.pdp_reviews, 3))))

    @Test
    fun theProductPageListsItsReviewsAndAHelpfulVoteIsCounted() {
        // Product 100001's page. Its reviews heading is formatted with 3, the count
        // clickInReviews' matcher looks for.
        launchMain().openProductDetailPage("100001")
        clickInReviews(app.getString(R.string.review_helpful, 4))
        // The helpful count going from 4 to 5 means the vote was sent and the screen refreshed.
        awaitText(app.getString(R.string.review_helpful, 5))
        // Fetches the reviews again, blocking the test thread, to check the vote reached the
        // server.
        val counted = runBlocking { PowerReviewsRepository.getInstance().fetchReviews("100001") }
        // Review 5001's helpful votes must be 5. A null anywhere in the chain gives null and fails
        // assertEquals.
        assertEquals(5, counted?.results?.first()?.reviews?.first { it.ugcId == 5001 }?.metrics?.helpfulVotes)
    }

    @Test
    fun aPharmacyProductShowsTheWarningSheetBeforeItIsAdded() {
        // Signed in, so once the sheet is confirmed the add goes to a server cart.
        app.startSignedIn()
        launchMain().openSearchResults("paracetamol")
        awaitText("Paracetamol")
        // below the screen's edge: clicked by its action
        compose.onAllNodes(tileButton("Paracetamol")).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // The warning sheet opens in place of an add.
        awaitText(app.getString(R.string.medical_sheet_otc_heading))
        // Nothing is in the cart while the sheet waits.
        assertEquals(null, quantity("300002"))
        // Confirming the sheet is what starts the add.
        compose.onAllNodesWithText(app.getString(R.string.medical_sheet_read_message)).onLast().performSemanticsAction(SemanticsActions.OnClick)
        awaitMain("the server's cart holds it") { quantity("300002") == 1L }
    }

    @Test
    fun aPharmacyProductsPageShowsTheWarningSheetBeforeItsAdd() {
        // not the tile's test's user: the cart would already hold the product
        app.startSignedIn("daan.smit@example.nl", "Herfst321")
        launchMain().openProductDetailPage("300002")
        click(app.getString(R.string.pdp_add_to_cart, 0).substringBefore('('))
        awaitText(app.getString(R.string.medical_sheet_otc_heading))
        assertEquals(null, quantity("300002"))
        // tap, since the confirm button lives in the sheet's window.
        tap(app.getString(R.string.medical_sheet_read_message))
        awaitMain("the server's cart holds it") { quantity("300002") == 1L }
    }

    @Test
    fun aShadePickedOnTheProductPageShowsThatVariant() {
        launchMain().openProductDetailPage("200002")
        // Tapping "Rood" then "Roze" selects the pink variant, whose product name is the check.
        tap("Rood")
        tap("Roze")
        awaitText("Lippenstift mat roze")
    }

    @Test
    fun theProductPagesHeartTogglesTheProductOnTheWishlist() {
        app.startSignedIn()
        launchMain().openProductDetailPage("100003")
        // The heart is found by the wishlist shortcut's string, used as its content description.
        val heart = app.getString(R.string.shortcut_wishlist)
        awaitMain("the heart shows") { compose.onAllNodesWithContentDescription(heart).fetchSemanticsNodes().isNotEmpty() }
        // The same heart is clicked twice: first it must add, then remove.
        compose.onAllNodesWithContentDescription(heart).onFirst().performClick()
        awaitMain("the server's wishlist holds it") { wishlist.wishlistState.value.wishlist?.entries?.any { it.product?.code == "100003" } == true }
        compose.onAllNodesWithContentDescription(heart).onFirst().performClick()
        // none is true for an empty list, but a null wishlist or null entries yield false, so the
        // check also needs the wishlist loaded.
        awaitMain("the server's wishlist lets it go") { wishlist.wishlistState.value.wishlist?.entries?.none { it.product?.code == "100003" } == true }
    }

    @Test
    fun aMarketplaceProductsPageNamesItsSeller() {
        launchMain().openProductDetailPage("200001")
        awaitMain("the seller shows") {
            // performScrollToNode throws while no descendant matches. runCatching turns each
            // attempt into a poll that passes once the seller's text can be scrolled to.
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Kleurrijk Beauty", substring = true)) }.isSuccess
        }
    }

    @Test
    fun theSortSheetAndABrandFilterChangeTheSearchList() {
        // The term matches both creams, whose order the sort then changes.
        launchMain().openSearchResults("crème")
        // Switches to side-by-side tiles first, so place compares columns within one row.
        sideBySide("Dagcrème", "Handcrème")
        click(app.getString(R.string.sort))
        tap(app.getString(R.string.plp_sorting_price_ascending))
        // place weighs y by 10,000, so a lower row always ranks later. A tile at y=0, x=500 gives
        // 500, one at y=1, x=0 gives 10,000.
        awaitMain("the cheaper one comes first") { place("Handcrème") < place("Dagcrème") }
        click(app.getString(R.string.filters))
        tap("Merk")
        tap("Huidgoed")
        // Trimmed so whitespace around the resource's text cannot stop the match.
        tap(app.getString(R.string.filter_show_results_title).trim())
        awaitMain("only the filtered brand stays") { compose.onAllNodesWithText("Handcrème", substring = true).fetchSemanticsNodes().isEmpty() }
        awaitText("Dagcrème")
    }

    @Test
    fun aReviewIsReportedWithAReason() {
        app.startSignedIn()
        launchMain().openProductDetailPage("100001")
        // The report link sits under the reviews' heading in the page's list.
        clickInReviews(app.getString(R.string.review_report))
        tap(app.getString(R.string.product_review_write_report_reason_spam))
        // Each flag's flag_type is read as a string. One must be "spam", the reason tapped.
        awaitMain("the server holds the report") { server.reviews.flags().any { it.get("flag_type").asString == "spam" } }
    }

    @Test
    fun anOutOfStockProductAsksToBeToldWhenItIsBack() {
        app.startSignedIn()
        launchMain().openProductDetailPage("200002")
        // Product 200002 offers the notify button, being out of stock here.
        tap(app.getString(R.string.notification_button_out_of_stock_assortment))
        // The request is looked up under the address the default sign-in is expected to use.
        awaitMain("the server holds the request") { "200002" in server.productInterests.of("anna.devries@example.nl") }
        awaitText(app.getString(R.string.notify_status_product_you_will_be_notified_assortment))
    }

    @Test
    fun aGuestAskingToBeToldWhenAProductIsBackIsSentToLogIn() {
        val main = launchMain()
        main.openProductDetailPage("200002")
        tap(app.getString(R.string.notification_button_out_of_stock_assortment))
        // waitForIdle inside the poll lets Compose settle before the destination is read. A guest
        // is sent to registration, not given the request.
        awaitMain("the login opens") { compose.waitForIdle(); destinationOf(main) == R.id.navigation_registration }
    }

    @Test
    fun aBundleWithAnItemUntickedAddsTheTickedItemsToTheCart() {
        // A separate user, since cart contents left by other tests would upset the quantity
        // checks.
        app.startSignedIn("pieter.jansen@example.nl", "Geheim456")
        launchMain().openProductDetailPage("100001")
        // The reviews heading showing is the sign the page has loaded before scrolling.
        awaitText(app.getString(R.string.pdp_reviews, 3))
        // Unticks the toggle inside the Dagcrème row, so only the other bundle items are added.
        scrollAndClick(isToggleable() and hasAnyAncestor(hasText("Dagcrème", substring = true)))
        tap(app.getString(R.string.pdp_add_bundle_to_cart))
        awaitMain("the server's cart holds the ticked items") { quantity("100001") == 1L && quantity("100002") == 1L }
        // The unticked item, 100003, must stay out of the cart.
        assertEquals(null, quantity("100003"))
    }

    @Test
    fun theTryOnSheetShowsModelsAndShadesAndTheConfirmedShadeOpensItsProduct() {
        val main = launchMain()
        main.openProductDetailPage("200002")
        tap(app.getString(R.string.show_more))
        // A model is any clickable inside a scrollable list whose sibling is the sheet's setup
        // header.
        val model = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction() and hasAnySibling(hasText(app.getString(R.string.product_selverel_setup_glambot_header))))
        // Exactly three models must show.
        awaitMain("the models show") { compose.onAllNodes(model).fetchSemanticsNodes().size == 3 }
        // Picks the first model by its click action. A shade and that shade's product follow.
        compose.onAllNodes(model).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        tap("Zwart")
        tap("Mascara extra volume zwart")
        awaitMain("the shade's product opens") {
            // Idles on each poll so navigation runs, then reads the productCode argument of the
            // current back-stack entry.
            idle(); main.navController().currentBackStackEntry?.arguments?.getString("productCode") == "200001"
        }
    }

    @Test
    fun aBundleItemSwappedForItsAlternativeGoesToTheCartInThePickedQuantity() {
        // A separate user again, keeping the cart free of other tests' items.
        app.startSignedIn("eva.visser@example.nl", "Bloem2468")
        launchMain().openProductDetailPage("100001")
        awaitText(app.getString(R.string.pdp_reviews, 3))
        scrollAndClick(hasText(app.getString(R.string.alternatives)))
        tap("Handcrème")
        // The bundle's Conditioner disappearing means Handcrème took its place.
        awaitMain("the conditioner is swapped") { compose.onAllNodesWithText("Conditioner", substring = true).fetchSemanticsNodes().isEmpty() }
        awaitText("Handcrème")
        // the quantity and variant of the second item (the swapped one)
        compose.onAllNodes(hasText("x") and hasClickAction())[1].performSemanticsAction(SemanticsActions.OnClick)
        // One press of + is expected to bring the quantity to 2, the count the cart check wants.
        tap("+")
        tap(app.getString(R.string.screen_variant_selector_select))
        tap(app.getString(R.string.pdp_add_bundle_to_cart))
        awaitMain("the server's cart holds the swapped item twice") { quantity("100004") == 2L }
        // The item swapped out must stay out of the cart.
        assertEquals(null, quantity("100002"))
    }
    /** Reports the network [lost] or back to the app's callbacks, as a phone does. */
    private fun network(lost: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
        // Every callback registered with the shadowed ConnectivityManager is told of the loss or
        // return, as the system would tell it.
        if (lost) it.onLost(ShadowNetwork.newInstance(1)) else it.onAvailable(ShadowNetwork.newInstance(1))
    }

    /**
     * Gives the vertical position of the first node showing the text. sideBySide compares it to
     * see whether two tiles share a row.
     */
    private fun top(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode().positionInRoot.y

    /** A search list opens in one column: once [first] shows, its view toggle sets [second] beside it. */
    private fun sideBySide(first: String, second: String) {
        awaitText(first)
        // Before the toggle no node of the second product may sit at the first's y, proving the
        // one-column start.
        assertTrue(compose.onAllNodesWithText(second, substring = true).fetchSemanticsNodes().none { top(first) == it.positionInRoot.y })
        // The toggle has a click action but no text, editable text, description or role, which
        // rules out every labelled button.
        val toggle = SemanticsMatcher("a clickable without text") { n ->
            SemanticsActions.OnClick in n.config && listOf(SemanticsProperties.Text, SemanticsProperties.EditableText,
                SemanticsProperties.ContentDescription, SemanticsProperties.Role).none { it in n.config }
        }
        // the toolbar's back arrow comes first, the toggle last
        compose.onAllNodes(toggle).onLast().performClick()
        // After the toggle some node of the second product shares the first's y: the tiles now
        // stand in one row.
        awaitMain("the tiles stand side by side") { compose.onAllNodesWithText(second, substring = true).fetchSemanticsNodes().any { top(first) == it.positionInRoot.y } }
    }

    @Test
    fun aSearchDoneShowsInTheSearchsRecentList() {
        launchMain()
        click(app.getString(MainTab.SEARCH.titleRes))
        // The search hint is clicked to open the search input.
        click(app.getString(R.string.home_search_hint))
        compose.onNode(hasSetTextAction()).performTextInput("shampoo")
        // The IME action submits the typed term.
        compose.onNode(hasSetTextAction()).performImeAction()
        awaitText("Milde shampoo")
        // Clicking the field again brings up the recent searches, whose clear link is the sign
        // they show.
        compose.onNode(hasSetTextAction()).performClick()
        awaitText(app.getString(R.string.plp_recent_terms_clear))
        // The term must show in a node that is not the text field itself, so it is a list entry,
        // not the typed input.
        compose.onNode(hasText("shampoo") and !hasSetTextAction()).assertExists()
    }

    @Test
    fun offlineTheProductListShowsItsOfflinePage() {
        launchMain().openSearchResults("shampoo")
        awaitText("Milde shampoo")
        // Only the connectivity callbacks are told, so the offline page follows from them alone.
        network(lost = true)
        awaitText(app.getString(R.string.no_connection_title))
        // The offline page also offers the previous-orders shortcut.
        awaitText(app.getString(R.string.shortcut_previous_orders))
        assertTrue(compose.onAllNodesWithText("Milde shampoo", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun thePromoQuickFilterKeepsTheProductsInOffer() {
        // The term matches both products, only one of which is in offer.
        launchMain().openSearchResults("ml")
        sideBySide("Milde shampoo", "Conditioner")
        click(app.getString(R.string.promo_filter))
        awaitMain("only the product in offer stays") { compose.onAllNodesWithText("Conditioner", substring = true).fetchSemanticsNodes().isEmpty() }
        awaitText("Milde shampoo")
    }

    @Test
    fun theCatalogsPreviouslyBoughtLinkListsTheCustomersOrderedProducts() {
        app.startSignedIn("lotte.bakker@example.nl", "Lente789")
        // Orders 100003 through the API before the screens open, so the previously-bought list has
        // something to show. runBlocking waits for both calls.
        runBlocking {
            app.apiServices.cartController.addToCartMulti(OrderEntries(listOf(OrderEntry(quantity = 1, product = Product(code = "100003")))))
            app.apiServices.orderController.placeOrderV2("current")
        }
        launchMain()
        click(app.getString(MainTab.SEARCH.titleRes))
        click(app.getString(R.string.shortcut_previous_orders))
        awaitText("Dagcrème")
        // Only ordered products appear, so 100001's name must be absent.
        assertTrue(compose.onAllNodesWithText("Milde shampoo", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aSearchWithoutMatchesShowsItsEmptyState() {
        launchMain().openSearchResults("onvindbaar")
        awaitText(app.getString(R.string.no_products_found))
    }

    /** Signs in, wishes [codes] on the server and opens the wishlist from the catalog. */
    private fun openWishlistOf(vararg codes: String) {
        // A user of its own, so other tests' wishes don't mix into the list.
        app.startSignedIn("bram.mulder@example.nl", "Zomer987")
        // Adds each code straight to the server's wishlist before launch, so the screen loads them
        // on opening.
        runBlocking { codes.forEach { app.apiServices.wishlistController.addProduct(code = it) } }
        launchMain()
        click(app.getString(MainTab.SEARCH.titleRes))
        click(app.getString(R.string.shortcut_wishlist))
    }

    /**
     * Reads the server's wishlist, not the repository's, as product codes. It is an empty list
     * when the body or entries are null.
     */
    private fun serverWishlist() = runBlocking { app.apiServices.wishlistController.getWishlist() }.body?.entries.orEmpty().map { it.product?.code }

    @Test
    fun aProductRemovedFromTheWishlistGoesUnlessUndone() {
        openWishlistOf("100001", "100003")
        awaitText("Dagcrème")
        // each row's heart is its last button
        compose.onAllNodes(tileButton("Dagcrème")).onLast().performClick()
        // A second click on the same heart is meant to undo the removal.
        compose.onAllNodes(tileButton("Dagcrème")).onLast().performClick()
        // Milde shampoo's heart is clicked once and left, so only it should go.
        compose.onAllNodes(tileButton("Milde shampoo")).onLast().performClick()
        // Moves the Compose test clock on 3,100 ms so any delayed removal comes due.
        compose.mainClock.advanceTimeBy(3_100)
        awaitMain("the server's wishlist loses the removed one") { "100001" !in serverWishlist() }
        // Dagcrème, 100003, was removed and put back, so it must remain on the server.
        assertTrue("100003" in serverWishlist())
    }

    @Test
    fun theWishlistPutsItsProductsInTheCart() {
        openWishlistOf("100001", "100003")
        val addAll = hasText(app.getString(R.string.wishlist_add_all_to_cart)) and hasClickAction() // once the list has loaded
        awaitMain("add all can be tapped") { compose.onAllNodes(addAll).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(addAll).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // Both wished products must reach the server's cart with quantity 1.
        awaitMain("the server's cart holds both") { quantity("100001") == 1L && quantity("100003") == 1L }
        awaitText(app.getString(R.string.wishlist_added_to_cart))
    }

    @Test
    fun aLoyaltyProductAddedByAUserWithoutACardOffersTheClubsSignUp() {
        // This user is expected to have no loyalty card, so the add leads to the club's sign-up.
        app.startSignedIn("pieter.jansen@example.nl", "Geheim456")
        val main = launchMain()
        main.openProductDetailPage("400001")
        click(app.getString(R.string.pdp_add_to_cart, 0).substringBefore('('))
        awaitMain("the club's sign-up opens") { compose.waitForIdle(); destinationOf(main) == R.id.becomeMemberFragment }
        awaitText(app.getString(R.string.enrollment_loyalty_heading))
        // The loyalty product is not added while the sign-up shows.
        assertEquals(null, quantity("400001"))
    }

    @Test
    fun aGuestAddingALoyaltyProductIsOfferedToUnlockItByLoggingIn() {
        val main = launchMain()
        main.openProductDetailPage("400001")
        click(app.getString(R.string.pdp_add_to_cart, 0).substringBefore('('))
        // A guest's add first shows an unlock prompt. Tapping it leads to registration.
        tap(app.getString(R.string.guest_loyalty_pdp_add_to_cart_unlocked))
        awaitMain("the login opens") { compose.waitForIdle(); destinationOf(main) == R.id.navigation_registration }
    }

    @Test
    fun aLoyaltyProductsPageListsRedeemingPointsAmongItsSellingPoints() {
        launchMain().openProductDetailPage("400001")
        val points = hasText(app.getString(R.string.text_product_feature_redeem_gratis_points))
        // The same runCatching poll as for the seller, until the points text can be scrolled to.
        awaitMain("its selling points show") { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(points) }.isSuccess }
    }

    @Test
    fun theReviewsSheetSortsAndSearchesTheReviews() {
        launchMain().openProductDetailPage("100001")
        // Opens the reviews sheet through the all-reviews link in the page's list.
        clickInReviews(app.getString(R.string.all_reviews))
        val (newest, oldest) = app.getString(R.string.product_pdp_review_sorting_option_value_newest) to app.getString(R.string.product_pdp_review_sorting_option_value_oldest)
        tap(newest)
        // The first tap opens the sort options from the button naming the current order. The
        // second picks oldest.
        tap(oldest)
        // the sort button names the picked order
        awaitMain("the sort follows") { compose.onAllNodesWithText(newest).fetchSemanticsNodes().isEmpty() }
        awaitText(oldest)
        tap(app.getString(R.string.reviews_search_placeholder))
        val field = hasSetTextAction() and isEnabled()
        // Exactly one enabled text field means the search page is open. Counting only enabled
        // fields leaves out any disabled one.
        awaitMain("the search page opens") { compose.onAllNodes(field).fetchSemanticsNodes().size == 1 }
        compose.onNode(field).performTextInput("jeuken")
        compose.onNode(field).performImeAction()
        awaitMain("only the matching review stays") { compose.onAllNodesWithText("Fijne shampoo").fetchSemanticsNodes().isEmpty() }
        // The review that matches the term stays while the other is gone.
        awaitText("Niet voor mij")
    }
}
