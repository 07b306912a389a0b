/*
 * Declares the Retrofit endpoints for a cart. Each is a suspend function returning the raw
 * Response, for a caller such as callNetwork to inspect. Every fixed path starts at
 * users/{userId}, and almost all continue with carts/{cartId}. Several paths serve more than one
 * method, told apart by HTTP verb, body type or query set, and Kotlin picks the overload from the
 * argument types. @JvmSuppressWildcards keeps generic parameters such as Map<String, Any> and
 * List<String> free of Java wildcards, so Retrofit reads their declared types. Null @Query values
 * are left out of the URL.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import adjustment.CartAdjustment
import payment.PaymentForm
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.cart.AdditionalDeliveryInfo
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.offer.MarketplaceBuyBoxOffer
import com.gartetra.asw.consumer2.network.model.order.AddEGiftCardResponse
import com.gartetra.asw.consumer2.network.model.order.CartModifications
import com.gartetra.asw.consumer2.network.model.order.ConfigurationInfos
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import com.gartetra.asw.consumer2.network.model.order.MultipleUpdateCartRequest
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.order.PayWithGiftCardRequest
import com.gartetra.asw.consumer2.network.model.order.PaymentsDetailsResponse
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryModeSlotRequest
import com.gartetra.asw.consumer2.network.model.order.payment.PayWithPointsPaymentMode
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentDetails
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentModeList
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentTokenRequest
import com.gartetra.asw.consumer2.network.model.payment.KlarnaPaymentSession
import com.gartetra.asw.consumer2.network.model.product.OverlimitedBrand
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.store.StoreStockFinderCart
import com.gartetra.asw.consumer2.network.model.user.GuestUser
import com.gartetra.asw.consumer2.network.model.voucher.VoucherList

import com.google.gson.JsonObject

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * The cart of a user ("current" for the signed-in user, "anonymous" for a guest; the cart id is
 * "current" or the cart's guid): entries, addresses, delivery, vouchers, gift cards, payment and
 * placing the order.
 */
@JvmSuppressWildcards
interface CartService {

    // --- the cart

    @GET("users/{userId}/carts/{cartId}")
    suspend fun getCart(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("stocks") stocks: Boolean?, @Query("fields") fields: FieldsRequested): Response<Cart>

    /**
     * Same resource as the getCart above, with one more Boolean flag and the fields as free text
     * instead of a FieldsRequested level. A null flag is simply left out of the query.
     */
    @GET("users/{userId}/carts/{cartId}")
    suspend fun getCart(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("stocks") stocks: Boolean?, @Query("updateMiraklOffers") updateMiraklOffers: Boolean?, @Query("fields") fields: String): Response<Cart>

    /**
     * cartId is fixed to "current" in the path, so only the user is chosen.
     */
    @GET("users/{userId}/carts/current")
    suspend fun getMostRecentCart(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<Cart>

    /** Creates a cart, or merges the guest cart toMergeCartGuid into the user's cart oldCartId. */
    @POST("users/{userId}/carts")
    suspend fun createCart(@Path("userId") userId: String, @Query("oldCartId") oldCartId: String, @Query("toMergeCartGuid") toMergeCartGuid: String, @Query("fields") fields: FieldsRequested): Response<Cart>

    /**
     * adjustmentType is sent in the query, and the answer is read as CartAdjustment.
     */
    @POST("users/{userId}/carts/{cartId}/adjustments")
    suspend fun adjustCart(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested, @Query("adjustmentType") adjustmentType: String): Response<CartAdjustment>

    /**
     * Same POST as adjustCart plus adjustmentGroup. The answer is the unread ResponseBody, which
     * the caller must read or close.
     */
    @POST("users/{userId}/carts/{cartId}/adjustments")
    suspend fun adjustByIdentifier(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested, @Query("adjustmentType") adjustmentType: String, @Query("adjustmentGroup") adjustmentGroup: String): Response<ResponseBody>

    /**
     * The cart's over-limit brands, read as a list.
     */
    @GET("users/{userId}/carts/{cartId}/overlimitedbrands")
    suspend fun getOverlimitedBrands(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<List<OverlimitedBrand>>

    /**
     * Puts guest user data on the cart. With a Unit answer, the response body is discarded.
     */
    @PUT("users/{userId}/carts/{cartId}/guestuser")
    suspend fun setGuestCustomer(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body userData: GuestUser): Response<Unit>

    // --- entries

    @POST("users/{userId}/carts/{cartId}/entries")
    suspend fun addToCart(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body entry: OrderEntry): Response<CartModification>

    /**
     * Same verb as the addToCart above but under marketplace/entries. This overload is chosen when
     * the argument is a MarketplaceBuyBoxOffer rather than an OrderEntry.
     */
    @POST("users/{userId}/carts/{cartId}/marketplace/entries")
    suspend fun addToCart(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body entry: MarketplaceBuyBoxOffer): Response<CartModification>

    /**
     * Adds several entries in one request; the answer is read as CartModifications.
     */
    @POST("users/{userId}/carts/{cartId}/entries/multiple")
    suspend fun addToCartMulti(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body orderEntriesModification: OrderEntries): Response<CartModifications>

    /**
     * entryNumber fills a path segment, so 2 gives .../entries/2. Retrofit refuses a null path
     * value before sending, so callers must pass a number.
     */
    @PATCH("users/{userId}/carts/{cartId}/entries/{entryNumber}")
    suspend fun updateEntry(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("entryNumber") entryNumber: Int?, @Body entry: OrderEntry): Response<CartModification>

    /**
     * PATCH on the entries collection itself; the request body carries the changes.
     */
    @PATCH("users/{userId}/carts/{cartId}/entries")
    suspend fun updateMultipleEntries(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body request: MultipleUpdateCartRequest): Response<CartModification>

    /**
     * Same path rule as updateEntry: entryNumber must not be null.
     */
    @DELETE("users/{userId}/carts/{cartId}/entries/{entryNumber}")
    suspend fun deleteEntry(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("entryNumber") entryNumber: Int?): Response<Unit>

    /**
     * Each code becomes its own query pair: ["A", "B"] gives ?productCodes=A&productCodes=B, and
     * an empty list sends no productCodes at all.
     */
    @DELETE("users/{userId}/carts/{cartId}/entries")
    suspend fun deleteEntriesByProductCode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("productCodes") productCodes: List<String>): Response<Unit>

    /**
     * The body comes first and entryNumber last, so positional calls must follow this order.
     * formStepId fills the last path segment.
     */
    @POST("users/{userId}/carts/{cartId}/entries/{entryNumber}/giftoptions/{formStepId}")
    suspend fun attachGiftOptionEntry(@Body giftOptions: ConfigurationInfos, @Path("userId") userId: String, @Path("cartId") cartId: String, @Path("formStepId") formStepId: String, @Path("entryNumber") entryNumber: Int): Response<CartModification>

    /**
     * The cart-level form of attachGiftOptionEntry, without an entry number.
     */
    @POST("users/{userId}/carts/{cartId}/giftoptions/{formStepId}")
    suspend fun attachGiftOptionOrder(@Body giftOptions: ConfigurationInfos, @Path("userId") userId: String, @Path("cartId") cartId: String, @Path("formStepId") formStepId: String): Response<CartModification>

    /**
     * Multipart request: each map key becomes a part name and its RequestBody the part's content.
     */
    @Multipart
    @POST("users/{userId}/carts/{cartId}/questionnaire/{stepId}")
    suspend fun updatePmedQuestionnaire(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("stepId") stepId: String, @PartMap partMap: Map<String, RequestBody>): Response<Unit>

    // --- addresses

    @POST("users/{userId}/carts/{cartId}/addresses/delivery")
    suspend fun createDeliveryAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body data: Map<String, Any>, @Query("fields") fields: FieldsRequested): Response<Address>

    /**
     * Same endpoint as the map overload above, with a typed Address body instead of free keys.
     */
    @POST("users/{userId}/carts/{cartId}/addresses/delivery")
    suspend fun createDeliveryAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body address: Address, @Query("fields") fields: FieldsRequested): Response<Address>

    /**
     * Selects an existing address by id. addressId, country and curr are non-null, so all three
     * are always sent in the query.
     */
    @PUT("users/{userId}/carts/{cartId}/addresses/delivery")
    suspend fun setDeliveryAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("addressId") addressId: String, @Query("country") countryIso: String, @Query("curr") currency: String): Response<Unit>

    /**
     * PATCH on the delivery address: only the keys in data are sent.
     */
    @PATCH("users/{userId}/carts/{cartId}/addresses/delivery")
    suspend fun updateDeliveryContactDetails(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body data: Map<String, Any>, @Query("fields") fields: FieldsRequested): Response<Address>

    /**
     * Removes the cart's delivery address; no body is sent or read.
     */
    @DELETE("users/{userId}/carts/{cartId}/addresses/delivery")
    suspend fun deleteDeliveryAddress(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    /**
     * A post office address, set on its own path and not through addresses/delivery.
     */
    @PUT("users/{userId}/carts/{cartId}/addresses/postoffice")
    suspend fun setDeliveryPostOfficeAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body address: Address): Response<Unit>

    /**
     * Billing counterpart of the map-based createDeliveryAddress.
     */
    @POST("users/{userId}/carts/{cartId}/addresses/billing")
    suspend fun createBillingAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body data: Map<String, Any>, @Query("fields") fields: FieldsRequested): Response<Address>

    /**
     * Typed Address overload of the billing create.
     */
    @POST("users/{userId}/carts/{cartId}/addresses/billing")
    suspend fun createBillingAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body address: Address, @Query("fields") fields: FieldsRequested): Response<Address>

    /**
     * Chooses an existing address by id for billing; unlike setDeliveryAddress, it sends no
     * country or currency.
     */
    @PUT("users/{userId}/carts/{cartId}/addresses/billing")
    suspend fun setBillingAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("addressId") addressId: String): Response<Unit>

    /**
     * PATCH with free keys; the answer body is discarded.
     */
    @PATCH("users/{userId}/carts/{cartId}/addresses/billing")
    suspend fun updateBillingAddress(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body data: Map<String, Any>): Response<Unit>

    /**
     * Removes the billing address; no body is sent or read.
     */
    @DELETE("users/{userId}/carts/{cartId}/addresses/billing")
    suspend fun deleteBillingAddress(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    @PUT("users/{userId}/carts/{cartId}/marketplace/addresses/delivery")
    suspend fun setMarketplaceAddressDelivery(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body address: Address?): Response<Unit>

    /**
     * POST form of the same path, with free keys and a fields level; the same non-null body rule
     * applies.
     */
    @POST("users/{userId}/carts/{cartId}/marketplace/addresses/delivery")
    suspend fun setMarketplaceAddressDelivery(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body data: Map<String, Any>?, @Query("fields") fields: FieldsRequested): Response<Unit>

    // --- delivery

    @GET("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun getDeliveryMode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<DeliveryMode>

    /**
     * Delivery modes for the cart in the given country, with a FieldsRequested level.
     */
    @GET("users/{userId}/carts/{cartId}/deliverymodes")
    suspend fun getDeliveryModes(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested, @Query("country") countryIso: String): Response<List<DeliveryMode>>

    /**
     * The same list with the fields as free text.
     */
    @GET("users/{userId}/carts/{cartId}/deliverymodes")
    suspend fun getDeliveryModes(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: String, @Query("country") countryIso: String): Response<List<DeliveryMode>>

    /**
     * All four setDeliveryMode overloads PUT the same path with deliveryModeId. This one sends
     * everything in the query, and storeId, the only nullable value, is left out when null.
     */
    @PUT("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun setDeliveryMode(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Query("deliveryModeId") deliveryModeCode: String, @Query("deliverySlot") deliverySlot: String,
        @Query("storeId") storeId: String?, @Query("country") country: String, @Query("curr") currency: String, @Query("lang") lang: String
    ): Response<Unit>

    /**
     * Here the extra details travel as an AdditionalDeliveryInfo body.
     */
    @PUT("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun setDeliveryMode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("deliveryModeId") deliveryModeCode: String, @Body additionalDeliveryInfo: AdditionalDeliveryInfo): Response<Unit>

    /**
     * Here the slot travels as a DeliveryModeSlotRequest body; Kotlin tells this overload from the
     * one above by the body's type.
     */
    @PUT("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun setDeliveryMode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("deliveryModeId") deliveryModeCode: String, @Body deliverySlot: DeliveryModeSlotRequest): Response<Unit>

    /**
     * storeId goes in the query and any extra values in a free map body.
     */
    @PUT("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun setDeliveryMode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("deliveryModeId") deliveryModeCode: String, @Query("storeId") storeId: String, @Body extraDictionary: Map<String, Any>): Response<Unit>

    /** Sets the delivery promise of a pickup in the store [storeName]; [url] is the full path of the cart's promise. */
    @PUT
    suspend fun setDeliveryPromiseForPickup(@Url url: String, @Query("storeName") storeName: String, @Body promise: JsonObject): Response<Unit>

    /**
     * Removes the chosen delivery mode; no body is sent or read.
     */
    @DELETE("users/{userId}/carts/{cartId}/deliverymode")
    suspend fun deleteDeliveryMode(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    /**
     * Marketplace delivery modes for the cart, read as a list.
     */
    @GET("users/{userId}/carts/{cartId}/marketplace/deliverymodes")
    suspend fun getMarketplaceDeliveryModels(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<List<DeliveryMode>>

    /**
     * Picks one shipping option for one shop. All three choice values are non-null query values,
     * and the answer is the updated Cart.
     */
    @PUT("users/{userId}/carts/{cartId}/marketplace/deliverymodes")
    suspend fun setMarketplaceSelectedDeliveryModes(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested,
        @Query("selectedShippingOptionCode") selectedShippingOptionCode: String, @Query("leadTimeToShip") leadTimeToShip: Int, @Query("shopId") shopId: String
    ): Response<Cart>

    /**
     * Clears the cart's marketplace delivery info; the answer body is discarded.
     */
    @DELETE("users/{userId}/carts/{cartId}/marketplace/deliveryinfo")
    suspend fun cleanupMarketplaceDeliveryInfo(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    /**
     * Validation messages for the cart's marketplace offers, as plain strings.
     */
    @GET("users/{userId}/carts/{cartId}/marketplace/offers/validation")
    suspend fun getOffersValidationMessageMarketplace(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<List<String>>

    /**
     * countryIso and fields are always sent. Paging, position, query and sort are sent only when
     * non-null.
     */
    @GET("users/{userId}/carts/{cartId}/pickupstores")
    suspend fun getPickupStores(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Query("country") countryIso: String, @Query("currentPage") currentPage: Int?, @Query("pageSize") pageSize: Int?,
        @Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?, @Query("query") query: String?, @Query("sort") sort: String?, @Query("fields") fields: FieldsRequested
    ): Response<StoreStock>

    /**
     * Same query set as getPickupStores plus pickupAvailable, on the clickandcollect path, read as
     * StoreStockFinderCart.
     */
    @GET("users/{userId}/carts/{cartId}/clickandcollect/stores")
    suspend fun getClickAndCollectPickupStores(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Query("country") countryIso: String, @Query("currentPage") currentPage: Int?, @Query("pageSize") pageSize: Int?,
        @Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?, @Query("query") query: String?, @Query("sort") sort: String?,
        @Query("pickupAvailable") pickupAvailable: Boolean?, @Query("fields") fields: FieldsRequested
    ): Response<StoreStockFinderCart>

    /**
     * Same parameters and answer type as the click-and-collect search, on the rts path.
     */
    @GET("users/{userId}/carts/{cartId}/rts/stores")
    suspend fun getRtsPickupStores(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Query("country") countryIso: String, @Query("currentPage") currentPage: Int?, @Query("pageSize") pageSize: Int?,
        @Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?, @Query("query") query: String?, @Query("sort") sort: String?,
        @Query("pickupAvailable") pickupAvailable: Boolean?, @Query("fields") fields: FieldsRequested
    ): Response<StoreStockFinderCart>

    // --- vouchers and gift cards

    @GET("users/{userId}/carts/{cartId}/vouchers")
    suspend fun getVouchers(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<VoucherList>

    /**
     * Adding puts the voucher id in the query, while deleteVoucher below puts it in the path.
     */
    @POST("users/{userId}/carts/{cartId}/vouchers")
    suspend fun addVoucher(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("voucherId") voucherId: String): Response<Unit>

    /**
     * voucherId fills the last path segment.
     */
    @DELETE("users/{userId}/carts/{cartId}/vouchers/{voucherId}")
    suspend fun deleteVoucher(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("voucherId") voucherId: String): Response<Unit>

    /**
     * The gift card goes in a free string map body.
     */
    @POST("users/{userId}/carts/{cartId}/giftcards")
    suspend fun addGiftCard(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body body: Map<String, String>, @Query("fields") fields: FieldsRequested): Response<GiftCardTransaction>

    /**
     * Typed PayWithGiftCardRequest overload; both addGiftCard forms return the resulting
     * GiftCardTransaction.
     */
    @POST("users/{userId}/carts/{cartId}/giftcards")
    suspend fun addGiftCard(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body giftCard: PayWithGiftCardRequest, @Query("fields") fields: FieldsRequested): Response<GiftCardTransaction>

    /**
     * The card number goes in the path and the new values in a GiftCardTransaction body.
     */
    @PUT("users/{userId}/carts/{cartId}/giftcards/{cardNumber}")
    suspend fun updateGiftCard(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("cardNumber") cardNumber: String, @Body giftCard: GiftCardTransaction): Response<Unit>

    @DELETE("users/{userId}/carts/{cartId}/giftcards/{cardNumber}")
    suspend fun removeGiftCard(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("cardNumber") cardNumber: String): Response<Unit>

    /** Removes a gift card named in the body instead of the path. */
    @HTTP(method = "DELETE", path = "users/{userId}/carts/{cartId}/giftcards", hasBody = true)
    suspend fun removeGiftCardBody(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body cardNumber: String): Response<Unit>

    /**
     * Free fields whose values may be null; the answer is read as AddEGiftCardResponse.
     */
    @POST("users/{userId}/carts/{cartId}/egiftcards")
    suspend fun addEGiftCard(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body fields: Map<String, Any?>): Response<AddEGiftCardResponse>

    // --- payment

    @GET("users/{userId}/carts/{cartId}/paymentmodes")
    suspend fun getPaymentModes(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<PaymentModeList>

    /**
     * The mode code is sent in the query; the answer body is discarded.
     */
    @PUT("users/{userId}/carts/{cartId}/paymentmode")
    suspend fun setPaymentMode(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("paymentModeCode") paymentModeCode: String): Response<Unit>

    /**
     * Clears the chosen payment mode.
     */
    @DELETE("users/{userId}/carts/{cartId}/paymentmode")
    suspend fun deletePaymentMode(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    /**
     * Posts new payment details in the body; the answer body is discarded.
     */
    @POST("users/{userId}/carts/{cartId}/paymentdetails")
    suspend fun createPaymentDetails(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body paymentDetails: PaymentDetails): Response<Unit>

    /**
     * Chooses saved payment details by id in the query.
     */
    @PUT("users/{userId}/carts/{cartId}/paymentdetails")
    suspend fun setPaymentDetails(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("paymentDetailsId") paymentDetailsId: String): Response<Unit>

    /**
     * The saved payment subscriptions, at the requested fields level.
     */
    @GET("users/{userId}/carts/{cartId}/paymentsubscriptions")
    suspend fun getPaymentSubscriptions(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<PaymentsDetailsResponse>

    /**
     * POST with a PaymentTokenRequest body; the answer is read as PaymentForm.
     */
    @POST("users/{userId}/carts/{cartId}/payment/form")
    suspend fun getPaymentForm(@Path("userId") userId: String, @Path("cartId") cartId: String, @Body paymentTokenRequest: PaymentTokenRequest): Response<PaymentForm>

    /**
     * The parameter order differs from the rest of this interface: cartId, paymentMode, then
     * userId, so positional callers must follow it. paymentMode fills the segment before session.
     */
    @POST("users/{userId}/carts/{cartId}/payment/{paymentMode}/session")
    suspend fun setPaymentSession(@Path("cartId") cartId: String, @Path("paymentMode") paymentMode: String, @Path("userId") userId: String): Response<KlarnaPaymentSession>

    /**
     * The pay-with-points state of the cart.
     */
    @GET("users/{userId}/carts/{cartId}/paywithpoints")
    suspend fun getPayWithPoints(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<PayWithPointsPaymentMode>

    /**
     * points goes in the query, so 500 gives ?points=500.
     */
    @PUT("users/{userId}/carts/{cartId}/paywithpoints")
    suspend fun payWithPoints(@Path("userId") userId: String, @Path("cartId") cartId: String, @Query("points") points: Int): Response<Unit>

    /**
     * Removes the points payment from the cart.
     */
    @DELETE("users/{userId}/carts/{cartId}/paywithpoints")
    suspend fun deletePayWithPoints(@Path("userId") userId: String, @Path("cartId") cartId: String): Response<Unit>

    // --- the order

    @POST("users/{userId}/orders")
    suspend fun placeOrder(@Path("userId") userId: String, @Query("cartId") cartId: String, @Query("fields") fields: FieldsRequested): Response<Order>

    /**
     * orderId follows the user and cart ids in the path, and the answer is read as Order.
     */
    @GET("users/{userId}/carts/{cartId}/orders/{orderId}/confirmation")
    suspend fun orderConfirmation(@Path("userId") userId: String, @Path("cartId") cartId: String, @Path("orderId") orderId: String): Response<Order>
}
