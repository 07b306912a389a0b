package app.di

import app.account.AccountViewModel
import app.account.UserPrefUseCase
import app.cart.CartUseCase
import app.cart.CartViewModel
import app.consent.ConsentRepository
import app.criteo.CriteoBeaconRepository
import app.criteo.CriteoBeaconViewModel
import app.ui.mainnav.BecomeMemberViewModel
import app.home.HomeViewModel
import app.meldalix.SelverelUseCase
import app.network.ApiClient
import app.network.api.ApiService
import network.HttpClientFactory
import network.GardetorServiceFactory
import app.network.repository.CartRepository
import app.network.repository.CatalogRepository
import app.network.repository.ComponentsRepository
import app.network.repository.FoldersComponentsRepository
import app.network.repository.GandalfAccountRepository
import app.network.repository.HomePageComponentsRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.OffersRepository
import app.network.repository.OrdersHistoryRepository
import app.network.repository.PreviousPurchaseRepository
import app.network.repository.ProductsRepository
import app.network.repository.StoresRepository
import app.network.repository.WishlistRepository
import app.offers.ActivateOfferUseCase
import app.offers.CatalogUseCase
import app.offers.DismissedBannersUseCase
import app.offers.StoreDismissedBannersUseCase
import app.offers.FetchAllOffersUseCase
import app.offers.OffersDataSource
import app.offers.OffersUseCase
import app.offers.PersonalOffersUseCase
import app.offers.ProductUseCase
import app.order.confirmation.OrderConfirmationViewModel
import app.preferences.PreferencesDataStore
import app.preferences.SettingsDataStore
import app.repository.ProductRepository
import app.scan.ScanViewModel
import app.stores.finder.StoreFinderViewModel
import app.ui.gandalf.StoreFinderState
import app.gardetor.GardetorRepository
import gardetor.kv.GardetorUseCase
import gardetor.GardetorAnalyticsRepository
import app.ui.catalog.CatalogViewModel
import app.ui.folders.FoldersViewModel
import app.ui.gandalf.GandalfPageUseCase
import app.ui.gandalf.GandalfPageViewModel
import app.ui.lantavik.LantaVikViewModel
import app.ui.orders.OrderDetailsViewModel
import app.ui.orders.OrderHistoryViewModel
import app.ui.payment.AdyenManager
import app.ui.payment.PaymentViewModel
import app.ui.plp.ProductListViewModel
import app.ui.registration.RegistrationViewModel
import app.viewmodel.AppViewModel
import app.wishlist.ui.WishlistViewModel
import tortenia.TorteNiaViewModel
import dratevex.DrateVexViewModel
import checkout.CheckoutViewModel
import checkout.MissingOffersViewModel
import com.gartetra.criteo.ASWCriteo
import criteo.CriteoUseCase
import core.config.coreModuleConfig
import core.createCoreModule
import datasource.LocalStorage
import datasource.getPrefsDataStore2
import donate.DonateViewModel
import engagement.ConsentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.notifications.NotificationScheduler
import nl.brisavio.customer.app.ui.account.mycard.MyCardViewModel
import nl.brisavio.customer.app.ui.credentials.reset.ResetPasswordViewModel
import nl.brisavio.customer.app.ui.main.LoginUseCase
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository
import nl.brisavio.customer.app.ui.productdetail.ProductReviewsViewModel
import nl.brisavio.customer.app.ui.splash.SplashState
import nl.brisavio.customer.utils.CurrentLocationResolver
import nl.brisavio.customer.utils.GsonHolder
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import order.consignment.StoreFinderDestination
import repository.CategoriesRepository
import offers.OffersViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.dsl.module
import productdetail.ProductDetailViewModel
import app.taxonomy.CategoryDetailViewModel
import app.taxonomy.ProductListerTaxonomyViewModel
import ui.credentials.reset.ChangePasswordViewModel

/**
 * Network module for API communications.
 * Provides ApiClient and ApiService instances.
 */
fun createNetworkModule(baseUrl: String): Module = module {
    // API Client
    single { ApiClient(baseUrl) }

    // API Service
    single { ApiService(get()) }

    // Gardetor analytics events (checkout, basket list) posted to the same base URL
    single { GardetorAnalyticsRepository(baseUrl) }
}

/**
 * Data module for repositories and data-related dependencies.
 */
val dataModule: Module = module {
    // Navigation repositories
    single { HomePageComponentsRepository(androidContext(), get()) }
    single { FoldersComponentsRepository(androidContext(), get()) }

    // Account repository
    single { GandalfAccountRepository(get()) }

    // Offers repository
    single { OffersRepository(get()) }

    // Cart repository
    single { CartRepository(androidApplication() as KVApp) }

    // Wishlist repository
    single { WishlistRepository(androidContext(), androidApplication() as KVApp, get(), get()) }

    // Catalog repository
    single { CatalogRepository(get()) }

    // Notify products repository
    single { NotifyProductsRepository(androidContext(), androidApplication() as KVApp, get()) }

    // Products repository - new instance per injection
    factory { ProductsRepository(get()) }

    // Stores repository
    single { StoresRepository(get(), get()) }

    // The cast throws ClassCastException on first resolution if the Android application object is
    // not a KVApp.
    single { OrdersHistoryRepository(androidApplication() as KVApp, get(), get()) }
    // Marketplace repository
    single { MarketplaceRepository(get()) }

    // No constructor dependencies; one instance is shared by every consumer.
    single { PreviousPurchaseRepository() }
    
    // Components repository
    single { ComponentsRepository() }
}

/**
 * Main module for application-specific components.
 * Contains UseCases, Managers, and Processors that coordinate between repositories.
 */
val mainModule: Module = module {
    // Authentication use case
    single { LoginUseCase(androidContext(), get()) }

    // Personal offers/profile access
    single { OffersDataSource(androidApplication(), get()) }

    single { UserPrefUseCase(androidContext()) }

    // Offers use case
    factory { OffersUseCase(get(), get(), get()) }
    // Offers
    single { ActivateOfferUseCase() }
    // Offers
    single { PersonalOffersUseCase() }
    // Offers
    single { FetchAllOffersUseCase(get()) }

    // Cart use case
    single { CartUseCase(get(), get()) }
    single { prefs.CartSharedPreferences(androidContext()) }

    // Dismissed banners use case
    single { StoreDismissedBannersUseCase(androidContext()) }

    // Dismissed banners use case
    single { DismissedBannersUseCase(androidContext()) }

    // Notification scheduler for notifications
    single { NotificationScheduler(androidContext()) }

    // Consent repository
    single { ConsentRepository() }

    // Store finder state
    single { StoreFinderState() }

    // Criteo beacon repository
    single { CriteoBeaconRepository(androidApplication(), get(), get()) }

    // This scope is created once with the singleton and is not tied to any screen, so work
    // launched in it keeps running after the calling screen closes.
    single { ProductUseCase(androidContext(), CoroutineScope(Dispatchers.Default), get(), get(), get(), get()) }

    // The first two arguments come from the injection parameters
    factory { params -> GandalfPageUseCase(androidContext(), params.get(0), params.get(1), get(), get(), get(), get(), get(), get(), get(), get()) }

    single { SelverelUseCase(androidContext(), get()) }

    // The catalog's category tree, shared by the main screen's search tab and the catalog screens
    single { CatalogUseCase() }
}

/**
 * Payment module.
 */
val paymentModule: Module = module {
    // One AdyenManager per Koin application, holding the Application rather than an Activity
    // context.
    single {
        AdyenManager(androidApplication())
    }
}

/**
 * Built once when this file's top-level values are initialized, and the same Module object is
 * reused wherever it is loaded.
 */
val coreModule: Module = createCoreModule(coreModuleConfig())

/**
 * Storage module for configuration and persistence dependencies.
 */
val storageModule: Module = module {
    // Preferences data store
    single { getPrefsDataStore2(androidContext()) }

    // get() resolves whatever binding of the required type is loaded. Order of declarations inside
    // a module does not matter to Koin.
    single { LocalStorage(get()) }

    single { PreferencesDataStore(androidContext(), get()) }

    single { SettingsDataStore(androidContext(), get()) }
}

/**
 * Pricing module for GARDETOR pricing services.
 * Provides GardetorRepository dependency for pricing operations.
 */
val pricingModule: Module = module {
    // Gardetor repository for pricing operations
    single { GardetorRepository(get()) }

    // Gardetor use case
    factory { GardetorUseCase(get()) }
}

/**
 * Utils module for utility classes and managers.
 */
val utilsModule: Module = module {

    // Current location resolver
    factory { CurrentLocationResolver(androidApplication()) }

    // URL manager and the category tree it looks paths up in
    single { CategoriesRepository() }
    single { UrlManager(get()) }

    // Network connectivity monitor
    single { NetworkConnectivityMonitor(androidContext()) }

    single { StoreFinderDestination() }

    // factory gives each injection its own GsonHolder, so nothing is shared between callers.
    factory { GsonHolder() }
}


/**
 * Feature ViewModel module for feature-specific ViewModels.
 * Mix of viewModel { } and viewModelOf { } patterns.
 */
val featureViewModelModule: Module = module {
    viewModel { BecomeMemberViewModel(androidApplication(), get(), get(), get()) }
    // As a viewModel binding, one SplashState lives per ViewModelStoreOwner and is cleared with
    // it.
    viewModel { SplashState(get()) }
    viewModel { HomeViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { FoldersViewModel(androidApplication(), get()) }
    viewModel { LantaVikViewModel(get(), get(), get(), get(), get()) }
    viewModel { OffersViewModel(get(), get(), get()) }
    viewModel { DonateViewModel(get()) }
    viewModel { TorteNiaViewModel(get()) }
    // Written fully qualified because this is a different class from the imported
    // app.enrollment.BecomeMemberViewModel registered above. Koin keys bindings by type, so both
    // coexist.
    viewModel { app.enrollment.BecomeMemberViewModel(androidApplication()) }
    viewModel { ChangePasswordViewModel(androidApplication()) }
    // viewModelOf resolves every constructor argument with get(), so a new constructor parameter
    // needs a matching binding in some loaded module.
    viewModelOf(::AppViewModel)
    viewModel { AccountViewModel(androidApplication(), get(), get()) }
    viewModel { CartViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get(),get()) }
    viewModel { MissingOffersViewModel(androidApplication(), get()) }
    factory { PowerReviewsRepository.getInstance() }
    viewModel { ProductDetailViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // The caller must pass one injection parameter, e.g. parametersOf(x). params.get(0) is
    // positional, so its type must match the second constructor argument.
    viewModel { params -> ProductListViewModel(androidApplication(),params.get(0), get(), get(), get(), get(), get(), get(), get(), get(), get(),get()) }
    viewModel { DrateVexViewModel(get(), get()) }
    viewModelOf(::ResetPasswordViewModel)
    viewModelOf(::MyCardViewModel)
    viewModel { RegistrationViewModel(androidApplication(), get()) }
    viewModel { WishlistViewModel(androidApplication(), get(), get(), get(), get(), get()) }
    viewModel { CheckoutViewModel(androidApplication(), get()) }
    viewModel { OrderConfirmationViewModel(androidApplication(), get(), get(), get(), get(), get(), get()) }
    viewModel { PaymentViewModel(androidApplication(), get(), get(), get(), get(),get()) }
    // Here the injection parameter is the third constructor argument, after the Koin-resolved
    // dependency.
    viewModel { params -> GandalfPageViewModel(androidApplication(), get(),params.get(0)) }
    viewModel { ProductListerTaxonomyViewModel(androidApplication()) }
    viewModel { CategoryDetailViewModel(androidApplication()) }
    viewModel { CriteoBeaconViewModel(androidApplication()) }
    // The main activity's search tab state
    viewModel { CatalogViewModel(androidApplication(), get()) }
    viewModel { ScanViewModel(androidApplication()) }
    viewModel { ProductReviewsViewModel(androidApplication()) }
    // Same scoping: one instance per ViewModelStoreOwner, not an app-wide singleton.
    viewModel { StoreFinderViewModel(androidApplication(),get(),get()) }
    viewModel { OrderHistoryViewModel() }
    viewModel { ConsentViewModel(get()) }
    // Requires one injection parameter from the caller. Resolving without it fails when the
    // ViewModel is created.
    viewModel { params -> OrderDetailsViewModel(androidApplication(), params.get(0)) }

}

/**
 * Criteo module providing the ASWCriteo instance.
 */
val criteoModule: Module = module {
    // One ASWCriteo instance is shared by every consumer.
    single {
        ASWCriteo()
    }
    factory { CriteoUseCase(get()) }
}

/**
 * baseUrl is captured when the module is built. Each call returns a new Module, so a different URL
 * needs a new call and a reload of the module.
 */
fun getAppModule(baseUrl: String): Module = module {
    // One factory instance is shared across all injections.
    single {
        HttpClientFactory()
    }
    single {
        GardetorServiceFactory()
    }

    // Receives the baseUrl passed to getAppModule, not the one passed to createNetworkModule.
    single { ProductRepository(baseUrl, get()) }
}

/**
 * The modules as KVApp loads them: the fixed ones once at start, the configuration-dependent ones
 * (api, network, utils) again once the configuration is loaded.
 */
object AppModules {
    fun getDataModule(): Module = dataModule
    fun getCoreModule(): Module = coreModule
    fun getAppModule(): Module = mainModule
    fun getPricingFactory(): Module = paymentModule
    fun getPricingModule(): Module = pricingModule
    fun getDefaultModule(): Module = featureViewModelModule
    fun getStorageModule(): Module = storageModule
    fun getCriteoModule(): Module = criteoModule
    fun getUtilsModule(): Module = utilsModule
    fun createApiModule(gardetorUrl: String): Module = getAppModule(gardetorUrl)
    fun createNetworkModule(gardetorAnalyticsBaseUrl: String): Module = app.di.createNetworkModule(gardetorAnalyticsBaseUrl)
}
