/*
 * Checks the cart screen's view model against a ShopServer on port 8480, which is started and
 * stopped around each test, after signing in. The view model, CartUseCase and ProductUseCase share
 * one CartRepository and one CartSharedPreferences, so a change made through any of them reaches
 * the same cart. Each test calls startCollect first and then triggers an action. It then polls
 * uiState through awaitState until a state shows the expected lines, ticks, promises or messages.
 */
package app.cart

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import app.network.repository.ComponentsRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.PreviousPurchaseRepository
import app.network.repository.WishlistRepository
import app.offers.ProductUseCase
import app.product.feature.ProductFeatureType
import app.uimodel.CartAction
import app.uimodel.IncentiveMessage
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.criteo.ASWCriteo
import gardetor.GardetorAnalyticsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.CartSharedPreferences
import stubs.server.ShopServer

/** The cart job through the cart screen's view model against the stand-in server: the state the screen collects. */
@RunWith(RobolectricTestRunner::class)
class CartViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var server: ShopServer
    private lateinit var viewModel: CartViewModel
    private lateinit var prefs: CartSharedPreferences

    @Before fun signIn() {
        server = ShopServer(8480).start()
        app.startSignedIn()
        val repository = CartRepository(app)
        prefs = CartSharedPreferences(app)
        // ProductUseCase gets its own scope on the default dispatcher; the SupervisorJob keeps one
        // failed child from cancelling the others.
        val products = ProductUseCase(app, CoroutineScope(SupervisorJob() + Dispatchers.Default), repository,
            WishlistRepository(app, app, app.apiServices, repository), MarketplaceRepository(app.apiServices),
            NotifyProductsRepository(app, app, app.apiServices))
        // The analytics repository points at the same local port as the shop server.
        viewModel = CartViewModel(app, repository, prefs, ComponentsRepository(), CartUseCase(repository, prefs), ASWCriteo(),
            NetworkConnectivityMonitor(app), GardetorAnalyticsRepository("http://127.0.0.1:8480/"), PreviousPurchaseRepository(), products)
    }

    @After fun stopServer() { server.stop() }

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's pending work and returns the
     * current state if it passes the test; otherwise it sleeps 20 ms. On timeout it fails, with
     * the last state in the message.
     */
    private fun awaitState(what: String, test: (CartUiState) -> Boolean): CartUiState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.uiState.value.takeIf(test)?.let { return it }
            Thread.sleep(20)
        }
        fail("no state with $what: ${viewModel.uiState.value}")
        // As far as the compiler knows, fail returns normally, so this throw ends the function
        // without a value; it is not reached once fail has thrown.
        throw IllegalStateException()
    }

    /**
     * Gives the lines as code-to-quantity pairs, or null while there are no cart entries, so an
     * empty list means a loaded empty cart.
     */
    private fun CartUiState.lines() = cartState?.entries?.map { it.productCode to it.quantity }

    @Test
    fun theScreenSeesEachChangeToTheCart() {
        viewModel.startCollect()
        // Requires a loaded, non-null cart with no lines before the first change.
        awaitState("the empty cart") { !it.isLoading && it.cartState?.cart != null && it.lines() == emptyList<Pair<String, Int>>() }

        viewModel.processDeepLink("https://winkel.example/addtocart?productId=100001&quantity=2&productId=300002&quantity=3")
        var state = awaitState("both linked products") { it.lines() == listOf("100001" to 2, "300002" to 3) }
        // 2 x 3.49 + 3 x 1.29
        assertEquals(10.85, state.cartState?.cart?.totalPrice?.value ?: 0.0, 0.001)

        // Lowers 300002 from 3 to 1: 2 x 3.49 + 1 x 1.29 = 6.98 + 1.29 = 8.27.
        viewModel.updateEntry(0, state.cartState!!.entries!!.first { it.productCode == "300002" }, 1)
        state = awaitState("the lower quantity") { it.lines() == listOf("100001" to 2, "300002" to 1) }
        assertEquals(8.27, state.cartState?.cart?.totalPrice?.value ?: 0.0, 0.001)

        // Removing 100001 leaves only 300002 at 1 x 1.29.
        viewModel.deleteEntry(state.cartState!!.entries!!.first { it.productCode == "100001" }, 0)
        state = awaitState("the entry removed") { it.lines() == listOf("300002" to 1) }
        assertEquals(1.29, state.cartState?.cart?.totalPrice?.value ?: 0.0, 0.001)

        // shared as a list with one add-to-cart link that holds every line
        viewModel.shareShoppingList()
        state = awaitState("a shopping list") { it.shoppingList != null }
        // The whole list text is the failure message; the link must carry the remaining line's
        // code and quantity.
        assertTrue(state.shoppingList!!, state.shoppingList!!.contains("/addtocart?productId=300002&quantity=1\">"))
    }

    @Test
    fun aSecondTickedEntryLeavesTheFirstTicked() {
        viewModel.startCollect()
        viewModel.processDeepLink("https://winkel.example/addtocart?productId=100001&quantity=1&productId=300002&quantity=1")
        val state = awaitState("both linked products") { it.lines() == listOf("100001" to 1, "300002" to 1) }
        // Both ticks use entries from the state before any tick; the expected selections show that
        // the second tick does not clear the first.
        viewModel.setEntrySelected(true, state.cartState!!.entries!![0])
        awaitState("the first ticked") { it.cartState?.entries?.map { e -> e.isSelected } == listOf(true, false) }
        viewModel.setEntrySelected(true, state.cartState!!.entries!![1])
        awaitState("both ticked") { it.cartState?.entries?.map { e -> e.isSelected } == listOf(true, true) }
    }

    @Test
    fun theCartsPromisesFollowItsProductsAndTheShoppingList() {
        viewModel.startCollect()
        // an empty cart counts as all digital: only e-mail delivery
        awaitState("the empty cart's promises") { it.uspItems == listOf(ProductFeatureType.EMAIL_DELIVERY, ProductFeatureType.GRATIS_POINTS) }

        viewModel.processDeepLink("https://winkel.example/addtocart?productId=100001&quantity=1")
        // With product 100001, e-mail delivery gives way to the shop's delivery, pickup,
        // free-shipping and return promises, and GRATIS_POINTS stays last.
        val state = awaitState("the shop's own products' promises") {
            it.uspItems == listOf(ProductFeatureType.NEXT_DAY_DELIVERY, ProductFeatureType.STORE_PICKUP,
                ProductFeatureType.FREE_SHIPPING_THRESHOLD, ProductFeatureType.FREE_RETURN, ProductFeatureType.GRATIS_POINTS)
        }

        // with a shopping list beside the cart, returns go through a partner
        prefs.saveOfflineEntries(listOf(CartAction(code = "300001", name = "Vitamine C")))
        // The list is written straight to the preferences; the quantity change that follows is
        // awaited until a state's promises reflect that list.
        viewModel.updateEntry(0, state.cartState!!.entries!!.single(), 2)
        awaitState("the promises with a shopping list") {
            it.uspItems == listOf(ProductFeatureType.NEXT_DAY_DELIVERY, ProductFeatureType.STORE_PICKUP,
                ProductFeatureType.FREE_SHIPPING_THRESHOLD, ProductFeatureType.FREE_RETURN_VIA_PARTNER, ProductFeatureType.GRATIS_POINTS)
        }
    }

    @Test
    fun onlyTheFreeShippingIncentiveShowsUntilTheGoodsShipFree() {
        viewModel.startCollect()
        // one day cream misses its multi-buy too, but only the free-shipping message is shown
        viewModel.processDeepLink("https://winkel.example/addtocart?productId=100003&quantity=1")
        // 12.95 of goods leaves 7.05 to go, which puts the free-shipping line at 20.00.
        var state = awaitState("12.95 of goods") {
            it.incentiveMessages == listOf(IncentiveMessage("Gratis verzending", "Nog € 7,05 tot gratis verzending"))
        }

        viewModel.updateEntry(0, state.cartState!!.entries!!.single(), 2)
        // 2 x 12.95 less half of one
        state = awaitState("19.42 of goods") {
            // 25.90 less 6.475 is 19.425, shown as 19.42; 20.00 minus 19.42 leaves 0.58.
            it.incentiveMessages == listOf(IncentiveMessage("Gratis verzending", "Nog € 0,58 tot gratis verzending"))
        }

        viewModel.updateEntry(0, state.cartState!!.entries!!.single(), 3)
        // At three units the goods reach the free-shipping line, and the messages are an empty
        // list, not null.
        awaitState("goods that ship free") { it.incentiveMessages == emptyList<IncentiveMessage>() }
    }
}
