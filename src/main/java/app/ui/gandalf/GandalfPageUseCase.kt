/*
 * Builds the state for a page made of components, reading the component list from
 * gandalfRepository.state and preparing separate state for each kind of component, which the UI
 * reads from public maps and flows. Countdown components get a started CountdownUseCase,
 * top-products components get a product UI-state flow, and buy-again components start a
 * previous-purchase search that feeds buyAgainFlow. Offer components get personal offers before
 * offerSession loads the user's offers for all of them. A second collector reschedules
 * notifications whenever the notification groups or the page state change. Every coroutine runs in
 * one scope under job, so after cancel() no work here starts again.
 */
package app.ui.gandalf

import android.content.Context
import app.di.AppConfigKey
import app.network.repository.CartRepository
import app.network.repository.ComponentsRepositoryBase
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.OffersRepository
import app.network.repository.PreviousPurchaseRepository
import app.network.repository.WishlistRepository
import app.offers.CountdownUseCase
import app.offers.OffersUseCase
import app.offers.ProductUiState
import app.offers.ProductUseCase
import app.product.feature.ProductClickEvent
import app.ui.lantavik.OfferState
import prefs.CartSharedPreferences
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.aswgandalf.model.GandalfBuyAgainComponent
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import com.gartetra.aswgandalf.model.GandalfTopProductsComponent
import components.OfferComponent
import datasource.LocalStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.notifications.NotificationScheduler
import nl.brisavio.customer.model.ProductListSorting
import org.koin.java.KoinJavaComponent.inject
import app.productlist.ProductListId
import tracking.AnalyticsHelper
import analytics.AnalyticsTracker
import events.ItemClickEvent

class GandalfPageUseCase(
    private val appContext: Context,
    val pageType: GandalfPageType,
    private val gandalfRepository: ComponentsRepositoryBase,
    private val localStorage: LocalStorage,
    private val notificationsScheduler: NotificationScheduler,
    private val cartRepository: CartRepository,
    private val wishlistRepository: WishlistRepository,
    private val notifyProductsRepository: NotifyProductsRepository,
    private val marketplaceRepository: MarketplaceRepository,
    private val cartPrefs: CartSharedPreferences,
    private val previousPurchaseRepository: PreviousPurchaseRepository,
) {
    /**
     * Parent of every coroutine launched here; once cancel() runs, later launches from the public
     * methods start cancelled and their bodies do not run.
     */
    private var job = Job()
    /**
     * Dispatchers.IO is the default for every launch, unless a call names another dispatcher, as
     * toggleNotificationsGroup does with Main.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Shares scope, so the product flows it creates live under the same job.
     */
    private val productsLoader: ProductUseCase =
        ProductUseCase(
            context = appContext,
            coroutineScope = scope,
            cartRepository = cartRepository,
            wishlistRepository = wishlistRepository,
            marketplaceRepository = marketplaceRepository,
            notifyProductsRepository = notifyProductsRepository,
        )

    val notificationGroups: Flow<Set<String>?> = localStorage.notificationGroupsState

    /**
     * An entry exists only after the init collector has seen that component with non-null
     * gandalfProducts, so the UI must expect a missing key.
     */
    val topProductsFlows: MutableMap<GandalfTopProductsComponent, Flow<List<ProductUiState>>> =
        mutableMapOf()

    /**
     * Null means no search has finished yet, and filterNotNull keeps buyAgainFlow silent until
     * then; a failed search stores an empty list, so it still emits.
     */
    private val buyAgainState: MutableStateFlow<List<Product>?> = MutableStateFlow(null)
    /**
     * flatMapLatest drops the product flow of the previous list as soon as a new list arrives.
     */
    val buyAgainFlow: Flow<List<ProductUiState>> =
        buyAgainState
            .filterNotNull()
            .flatMapLatest { products ->
                val flow =
                    productsLoader.createMultipleUiStateFlow(products, true)
                flow
            }

    val countdownComponents: MutableMap<GandalfCountdownComponent, CountdownUseCase> = mutableMapOf()

    /**
     * Koin resolves both dependencies lazily, on first use through the delegates below.
     */
    private val offerRepositoryLazy = inject<OffersRepository>(OffersRepository::class.java)
    private val offerSessionLazy = inject<OffersUseCase>(OffersUseCase::class.java)
    private val offerRepository: OffersRepository by offerRepositoryLazy
    private val offerSession: OffersUseCase by offerSessionLazy


    /**
     * Reading offerSession.offers here forces offerSession to resolve while the class is being
     * built.
     */
    private val uiStateFlow: StateFlow<OfferState> =
        offerSession.offers

    val uiState: StateFlow<OfferState> get() = uiStateFlow

    init {
        scope.launch {
            // collectLatest abandons the handling of a page state as soon as a newer one arrives.
            gandalfRepository.state.collectLatest { gandalf ->
                gandalf.components.forEach { component ->
                    when (component) {
                        is GandalfCountdownComponent -> {
                            // Started in scope before it is stored, so it keeps running even if
                            // the UI never reads the map entry.
                            val countdown = CountdownUseCase(component).also { it.start(scope) }
                            countdownComponents[component] = countdown
                        }

                        is GandalfTopProductsComponent -> component.gandalfProducts?.let {
                            val products =
                                productsLoader.createMultipleUiStateFlow(it, true)
                            topProductsFlows[component] = products

                        }

                        is GandalfBuyAgainComponent -> {
                            // Guests get no search, so buyAgainState stays null and buyAgainFlow
                            // never emits.
                            if (appContext.isLoggedUser()) {
                                // This launch uses the outer coroutine's scope, because
                                // collectLatest's block has no scope receiver, so a newer page
                                // state does not cancel a search already running.
                                launch(Dispatchers.IO) {
                                    val result = previousPurchaseRepository.searchProducts(
                                        fieldRequest = FieldsRequested.FULL,
                                        query = "::isPromoItem:true",
                                        orderBy = ProductListSorting.MOST_RELEVANT.apiValue,
                                        currentPage = 0,
                                        pageSize = (ConsumerApp.get()
                                            .getConfigurationValue<Any>(AppConfigKey.MaxPurchasedProductsCarousel.name) as Double?)
                                            ?.toInt()
                                            ?: 20
                                    )
                                    // A failed or null response becomes an empty list on the next
                                    // line.
                                    val products =
                                        result?.takeIf { it.isSuccessful }?.body?.products

                                    buyAgainState.value = products ?: emptyList()
                                }
                            }
                        }

                        is OfferComponent -> {
                            val user = ConsumerApp.get().user.value
                            // Only loyalty users get personal offers filled into the component,
                            // and a null user counts as not loyal.
                            if (user?.loyalty == true) {

                                val offersList =
                                    offerRepository.fetchPersonalOffersComponent(component)

                                component.updateOffers(offersList)
                            }
                        }

                        else -> {}
                    }
                }

                // After the pass over each component, all offer components go to getUserOffers in
                // one call, and pages without any offer component skip the call.
                val offersList = gandalf.components.filterIsInstance<OfferComponent>()
                if (offersList.isNotEmpty()) {
                    offerSession.getUserOffers(offersList)
                }
            }
        }

        scope.launch {
            // combine waits until both flows have a value, then reruns on each change of either.
            // Null groups are scheduled as an empty set, and the bare collect() only keeps the
            // flow running.
            combine(notificationGroups, gandalfRepository.state) { groups, state ->
                val countdownComponents = state.components.filterIsInstance<GandalfCountdownComponent>()
                notificationsScheduler.scheduleNotifications(groups ?: emptySet(), countdownComponents)
            }.collect()
        }
    }

    fun toggleNotificationsGroup(groupType: String) {
        // Runs on Main rather than the scope's IO default.
        scope.launch(Dispatchers.Main) {
            localStorage.toggleNotificationsGroup(groupType)
        }
    }

    fun toggleWishlist(product: Product, quantity: Int, listId: ProductListId) {
        // Passes false and null for the last two arguments of toggleWishlist.
        scope.launch(Dispatchers.IO) {
            wishlistRepository.toggleWishlist(product, quantity, listId, false, null)
        }
    }

    fun activateOffer(offerId: String) {
        scope.launch {
            offerSession.activateOffer(offerId)
        }
    }

    fun saveProductToCart(product: Product?) {
        // Synchronous, and a null product is ignored.
        product?.let { cartPrefs.addOfflineProduct(it) }
    }

    fun clearCurrentSessionOffers() {
        scope.launch {
            offerSession.clearCurrentSessionOffers()
        }
    }

    fun removeOffer(offerId:String) {
       // Called directly on the caller's thread, unlike the offer calls above that launch in
       // scope.
       offerSession.removeActivatedOffer(offerId)
    }

    /** The "show all" button of a personal offers block was tapped. */
    fun trackShowAllOffers() {
        // Sends a fixed label with the click event.
        AnalyticsTracker.track(ItemClickEvent("alle aanbiedingen"))
    }

    fun onCartUpdate(cartUpdate: ProductClickEvent) {
        scope.launch(Dispatchers.IO) {
            // The cart change is tracked for analytics only when the repository reports Success.
            val cartUpdateResult = cartRepository.updateCartQuantity(
                product = cartUpdate.product,
                quantity = cartUpdate.quantity.newQuantity
            )

            if (cartUpdateResult is CartRepository.UpdateResult.Success) {
                AnalyticsHelper.trackCartUpdate(cartUpdate)
            }
        }
    }

    fun reload() {
        // The refreshed page state reaches the two collectors started in init.
        gandalfRepository.refresh()
    }

    /** Stops every coroutine started here; its owner calls it when the page goes for good. */
    fun cancel() = job.cancel()

}
