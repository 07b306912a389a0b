/*
 * Builds every API controller from one Retrofit instance, so all of them share its base URL, HTTP
 * client and converters. Each controller wraps a Retrofit proxy of its service interface and is
 * created once per ApiManager; callers reach the network by picking a property here. Two
 * properties break the pattern: genericAuthenticatedController is the very object held by
 * genericController, and purchased products are exposed as the bare service with no controller in
 * front. Three controllers are internal to the module.
 */
package com.gartetra.asw.consumer2.network.network

import com.gartetra.asw.consumer2.network.network.controller.AddressController
import com.gartetra.asw.consumer2.network.network.controller.CartController
import com.gartetra.asw.consumer2.network.network.controller.CategoriesController
import com.gartetra.asw.consumer2.network.network.controller.CheckoutController
import com.gartetra.asw.consumer2.network.network.controller.ComponentController
import com.gartetra.asw.consumer2.network.network.controller.ConfigurationsController
import com.gartetra.asw.consumer2.network.network.controller.ConsentController
import com.gartetra.asw.consumer2.network.network.controller.ContactController
import com.gartetra.asw.consumer2.network.network.controller.DeliveryController
import com.gartetra.asw.consumer2.network.network.controller.EngravingController
import com.gartetra.asw.consumer2.network.network.controller.ExperianController
import com.gartetra.asw.consumer2.network.network.controller.FormController
import com.gartetra.asw.consumer2.network.network.controller.GenericController
import com.gartetra.asw.consumer2.network.network.controller.GiftCardController
import com.gartetra.asw.consumer2.network.network.controller.LoyaltyController
import com.gartetra.asw.consumer2.network.network.controller.MarketplaceController
import com.gartetra.asw.consumer2.network.network.controller.OrderController
import com.gartetra.asw.consumer2.network.network.controller.PageController
import com.gartetra.asw.consumer2.network.network.controller.PostOfficeController
import com.gartetra.asw.consumer2.network.network.controller.ProductController
import com.gartetra.asw.consumer2.network.network.controller.ProductInterestsController
import com.gartetra.asw.consumer2.network.network.controller.PromotionsController
import com.gartetra.asw.consumer2.network.network.controller.StoreController
import com.gartetra.asw.consumer2.network.network.controller.UserController
import com.gartetra.asw.consumer2.network.network.controller.WishlistController
import com.gartetra.asw.consumer2.network.services.AddressService
import com.gartetra.asw.consumer2.network.services.CartService
import com.gartetra.asw.consumer2.network.services.CatalogService
import com.gartetra.asw.consumer2.network.services.CategoriesService
import com.gartetra.asw.consumer2.network.services.CheckoutService
import com.gartetra.asw.consumer2.network.services.ComponentService
import com.gartetra.asw.consumer2.network.services.ConfigurationsService
import com.gartetra.asw.consumer2.network.services.ConsentService
import com.gartetra.asw.consumer2.network.services.ContactService
import com.gartetra.asw.consumer2.network.services.DeliveryService
import com.gartetra.asw.consumer2.network.services.EngravingService
import com.gartetra.asw.consumer2.network.services.ExperianService
import com.gartetra.asw.consumer2.network.services.FormService
import com.gartetra.asw.consumer2.network.services.GenericService
import com.gartetra.asw.consumer2.network.services.GiftCardService
import com.gartetra.asw.consumer2.network.services.LoyaltyService
import com.gartetra.asw.consumer2.network.services.MarketplaceService
import com.gartetra.asw.consumer2.network.services.OrderService
import com.gartetra.asw.consumer2.network.services.PageService
import com.gartetra.asw.consumer2.network.services.PostOfficeService
import com.gartetra.asw.consumer2.network.services.ProductInterestsService
import com.gartetra.asw.consumer2.network.services.ProductService
import com.gartetra.asw.consumer2.network.services.PromotionsService
import com.gartetra.asw.consumer2.network.services.PurchasedProductsService
import com.gartetra.asw.consumer2.network.services.StoreService
import com.gartetra.asw.consumer2.network.services.UserService
import com.gartetra.asw.consumer2.network.services.WishlistService
import retrofit2.Retrofit

/**
 * One controller of each kind over one Retrofit instance (its base URL is the shop API's
 * ".../{ApiVersion}/{BaseSiteId}/"; its client carries the token and headers).
 */
class ApiManager(retrofit: Retrofit) {

    /**
     * Every property is initialized when the ApiManager is constructed, so building one creates
     * all these proxies at once, whether or not they are ever used; each proxy comes from
     * retrofit.create for the named interface and is handed to its controller's constructor.
     */
    val addressController = AddressController(retrofit.create(AddressService::class.java))
    val cartController = CartController(retrofit.create(CartService::class.java))
    val categoriesController = CategoriesController(retrofit.create(CategoriesService::class.java))
    val checkoutController = CheckoutController(retrofit.create(CheckoutService::class.java))
    val componentController = ComponentController(retrofit.create(ComponentService::class.java))
    val configurationsController = ConfigurationsController(retrofit.create(ConfigurationsService::class.java))
    val consentController = ConsentController(retrofit.create(ConsentService::class.java))
    val contactController = ContactController(retrofit.create(ContactService::class.java))
    /**
     * internal limits this controller and the next two to this module; code in other modules
     * cannot reach them through ApiManager.
     */
    internal val deliveryController = DeliveryController(retrofit.create(DeliveryService::class.java))
    internal val engravingController = EngravingController(retrofit.create(EngravingService::class.java))
    /**
     * Besides its service, ExperianController gets the base URL as a string. It ends in "/", since
     * Retrofit rejects a base URL whose path lacks one, and it stays fixed for this ApiManager's
     * life because a Retrofit instance's base URL cannot change.
     */
    internal val experianController = ExperianController(retrofit.create(ExperianService::class.java), retrofit.baseUrl().toString())
    val formController = FormController(retrofit.create(FormService::class.java))
    /**
     * The only controller here given two services, GenericService and CatalogService; both are
     * proxies from the same Retrofit instance and so use the same client.
     */
    val genericController = GenericController(retrofit.create(GenericService::class.java), retrofit.create(CatalogService::class.java))
    /**
     * The same instance as genericController, not a second controller, so a request made through
     * either name goes out over the same client. Kotlin initializes properties top to bottom, so
     * this line must stay below genericController.
     */
    val genericAuthenticatedController = genericController
    val giftcardController = GiftCardController(retrofit.create(GiftCardService::class.java))
    val loyaltyController = LoyaltyController(retrofit.create(LoyaltyService::class.java))
    val marketplaceController = MarketplaceController(retrofit.create(MarketplaceService::class.java))
    val orderController = OrderController(retrofit.create(OrderService::class.java))
    val pageController = PageController(retrofit.create(PageService::class.java))
    val postOfficeController = PostOfficeController(retrofit.create(PostOfficeService::class.java))
    val productController = ProductController(retrofit.create(ProductService::class.java))
    val productInterestsController = ProductInterestsController(retrofit.create(ProductInterestsService::class.java))
    val promotionsController = PromotionsController(retrofit.create(PromotionsService::class.java))
    /**
     * Unlike the rest, this is the raw Retrofit proxy: callers invoke PurchasedProductsService
     * methods directly and get whatever they declare, with no controller layer in between.
     */
    val purchasedProductsService: PurchasedProductsService = retrofit.create(PurchasedProductsService::class.java)
    val storeController = StoreController(retrofit.create(StoreService::class.java))
    val userController = UserController(retrofit.create(UserService::class.java))
    /**
     * Adding another controller means adding a property in this list that wraps its own service's
     * proxy.
     */
    val wishlistController = WishlistController(retrofit.create(WishlistService::class.java))
}
