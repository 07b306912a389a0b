/*
 * Runs the payment step of checkout. All screen data lives in one MutableStateFlow of
 * PaymentUiState; every method changes it with copy and the UI reads it through uiState. When the
 * screen appears, Adyen is set up if needed, then the cart snapshot is turned into screen state
 * and payment modes, pay-with-points, selling points and consents are fetched in their own
 * coroutines. createOrder sets the chosen payment mode and places the order: a paid order goes
 * straight to confirmation, and otherwise its payment session is handed to adyenManager and
 * startPayment is raised. The Drop-in result then comes back through handleAdyenResult or
 * applyStoreMasterData, which ask the shop for the payment status and reset Adyen.
 */
package app.ui.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import gardetor.GardetorAnalyticsRepository
import app.cart.CartUseCase
import app.consent.ConsentRepository
import app.store.DeliveryOption
import errors.CheckoutError
import app.error.ErrorMapper
import app.ext.AddressFormatter
import logging.AppLogger
import app.network.repository.CartRepository
import order.consignment.OrderGroup
import app.product.feature.ProductFeatureType
import app.uimodel.CartState
import checkout.DeliveryOrderEntryGroupUiModel
import checkout.DeliveryType
import checkout.FulfillmentKind
import checkout.createDeliveryOrderEntryGroupUiModel
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderProceed
import com.gartetra.asw.consumer2.network.model.order.PaymentStatus
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import com.gartetra.asw.consumer2.network.network.ext.getCredentials
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import com.gartetra.asw.consumer2.network.model.user.User
import com.adyen.checkout.dropin.SessionDropInResult
import kotlinx.coroutines.flow.flow
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.CoreDefaults
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import android.annotation.SuppressLint
import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.ViewModel
import analytics.AnalyticsTracker
import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.model.order.PaymentReturn
import com.gartetra.asw.consumer2.network.network.controller.OrderController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import location.LabeledLocation

/**
 * Controllers come from the ConsumerApp singleton, while the cart, consent and analytics
 * repositories and the Adyen wrapper are passed in. app serves as the Context for string resources
 * and for Adyen.
 */
class PaymentViewModel(
    private val app: Application,
    private val cartUseCase: CartUseCase,
    internal val adyenManager: AdyenManager,
    internal val cartRepository: CartRepository,
    private val consentsUseCase: ConsentRepository,
    private val gardetorAnalyticsRepository: GardetorAnalyticsRepository,
) : AndroidViewModel(app) {

    /**
     * These are read once, when the view model is built, so ConsumerApp.get() must already return
     * a ready instance with its apiServices at that point.
     */
    internal val cartController = ConsumerApp.get().apiServices.cartController
    private val giftcardController = ConsumerApp.get().apiServices.giftcardController
    private val orderController = ConsumerApp.get().apiServices.orderController

    private var updating = false


    /**
     * Only handleAdyenResult sets this, and it sets it to true once the payment status call
     * succeeds. Nothing in this class sets it back to false. While it is true,
     * startCollectStateUpdate shows no payment error.
     */
    var isUpdating: Boolean = false
        private set

    /**
     * Every field defaults to null, so callers can fill in any subset of coordinates and store
     * code.
     */
    data class StoreRequestKeys(
        val storeLat: Double? = null,
        val storeLong: Double? = null,
        val storeCode: String? = null
    )

    /**
     * Clears only showGoogleWindow and leaves the rest of the state untouched.
     */
    fun resetGoogleFlag() {
        uiStateFlow.update { it.copy(showGoogleWindow = false) }
    }

    // Called from the UI when the Payment screen appears
    @SuppressLint("VisibleForTests")
    fun onPaymentScreenShown(
        isCartOrOrderUpdated: Boolean,
        deliveryOptions: List<DeliveryOption>,
        storeData: StoreMasterData,
        activityResultRegistry: ActivityResultRegistry
    ) {
        // Initialize Adyen only once
        lastCartCodes = null
        // When Adyen is not yet initialised, the screen data is fetched only inside the
        // onInitialized callback, so the cart state is built after Adyen reports it is ready.
        // lastCartCodes is cleared just above, before either branch runs.
        if (!adyenManager.isInitialized()) {
            viewModelScope.launch {
                executeWithContextId(
                    "adyen_initialization_payment_screen",
                    traceName = "adyen_initialization_payment_screen"
                ) {
                    // The Application is passed as the Context. The activity's result registry is
                    // what Adyen uses to launch the Drop-in and get its result back.
                    adyenManager.initialize(
                        ctx = app as Context,
                        resultRegistry = activityResultRegistry,
                        onInitialized = {
                            viewModelScope.launch {
                                fetchPaymentDataAndUiState(
                                    isCartOrOrderUpdated,
                                    deliveryOptions,
                                    storeData
                                )
                            }
                        })
                }
            }
        } else {
            // Already initialized - fetch data immediately
            viewModelScope.launch {
                fetchPaymentDataAndUiState(isCartOrOrderUpdated, deliveryOptions, storeData)
            }
        }

        // This cold flow emits the consents once and runs alongside the fetch above.
        // refreshConsentStatus also writes consentInterest, so whichever update lands last decides
        // the value.
        flow { emit(consentsUseCase.consents()) }
            .onEach { consents ->
                if (consents.any { it.type == ConsentType.INTEREST }) {
                    setCurrentCartByConsentInterest(consents)
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Suspends until operation returns, running it in the caller's coroutine and dispatcher.
     */
    private suspend fun executeWithContextId(
        contextId: String,
        traceName: String,
        operation: suspend () -> Unit
    ) {
        operation()
    }

    /**
     * Builds the screen from the cart: read again first when the cart or order changed since it
     * was shown. The delivery type is the cart's delivery mode (NONE without one).
     */
    private suspend fun fetchPaymentDataAndUiState(
        isCartOrOrderUpdated: Boolean,
        deliveryOptions: List<DeliveryOption>,
        storeData: StoreMasterData
    ) {
        // The refresh must finish before state.value is read below; without it, the snapshot could
        // still hold the cart from before the change.
        if (isCartOrOrderUpdated) {
            cartUseCase.refresh()
        }
        val cartState = cartRepository.state.value
        // NONE is left out of the match, so it is reached only as the fallback when no other
        // entry's code equals the cart's delivery-mode code.
        val deliveryType = DeliveryType.entries
            .firstOrNull { it != DeliveryType.NONE && it.code == cartState.cart?.deliveryMode?.code }
            ?: DeliveryType.NONE
        // The current paymentError is passed through, so it survives the rebuild unless isUpdating
        // is set.
        startCollectStateUpdate(cartState, uiStateFlow.value.paymentError, deliveryType)
        // This comes after startCollectStateUpdate because loadConsentStatus reads cartUiModel
        // from the state that call has just written.
        loadConsentStatus()
    }

    /** After an abandoned payment: sets the pickup promise again, resetting Adyen on every outcome. */
    private suspend fun handleDeliveryPromise(storeData: StoreMasterData, deliveryOptions: List<DeliveryOption>) =
        AdyenDeliveryPromiseHandler(this).invoke(storeData, deliveryOptions)

    /** After a failed payment (Adyen already reset): sets the pickup promise again. */
    private suspend fun handleDeliveryPromiseFallback(storeData: StoreMasterData, deliveryOptions: List<DeliveryOption>) =
        AdyenDeliveryPromiseHandlerB(this).invoke(storeData, deliveryOptions)

    /** After a payment the shop did not confirm (Adyen already reset): sets the pickup promise again. */
    private suspend fun handleDeliveryPromiseError(storeData: StoreMasterData, deliveryOptions: List<DeliveryOption>) =
        AdyenDeliveryPromiseHandlerC(this).invoke(storeData, deliveryOptions)

    /** The interest-based advertising answer among [consents]; null when it was never given. */
    private fun setCurrentCartByConsentInterest(consents: List<ConsentGrouped>) {
        val interest = consents.firstOrNull { it.type == ConsentType.INTEREST }?.currentConsent?.active
        uiStateFlow.update { it.copy(consentInterest = interest) }
    }

    /**
     * Maps one Drop-in outcome to state. A user cancel resets the pickup promise and stops.
     * Finished asks the shop for the payment status. Error resets Adyen and shows a message for
     * the selected method. A null result does nothing.
     */
    private fun handleAdyenResult(
        result: SessionDropInResult?,
        storeData: StoreMasterData,
        deliveryOptions: List<DeliveryOption>
    ) {
        viewModelScope.launch {
            AppLogger.log("SessionDropInResult status: $result")
            // Only the Finished branch produces a value; every other branch leaves with
            // return@launch, so paymentResponse is always the status response.
            val paymentResponse = when (result) {
                is SessionDropInResult.CancelledByUser -> {
                    // The promise reset runs in its own coroutine so that an exception in it is
                    // logged without ending this one. return@launch then exits at once, without
                    // waiting for the reset to finish.
                    viewModelScope.launch {
                        try {
                            handleDeliveryPromise(storeData, deliveryOptions)
                        } catch (e: Exception) {
                            AppLogger.log(e)
                        }
                    }
                    return@launch
                }

                is SessionDropInResult.Finished -> {
                    val order = uiStateFlow.value.order
                    // When the order or its payment session is missing, empty strings are sent as
                    // the order code and request id. The result code is the one the Drop-in
                    // reported.
                    orderController.requestPaymentStatus(
                        order?.code ?: "",
                        "current",
                        hashMapOf(
                            Pair(
                                "requestId",
                                (order?.paymentSession?.checkoutId ?: "")
                            ),
                            Pair(
                                "result",
                                (result.result.resultCode ?: "")
                            )
                        ))
                }

                is SessionDropInResult.Error -> {
                    // clearCheckoutErrors sets startPayment back to false, so the UI does not open
                    // the Drop-in again after the error.
                    adyenManager.reset()
                    clearCheckoutErrors()
                    viewModelScope.launch {
                        try {
                            handleDeliveryPromiseFallback(storeData, deliveryOptions)
                        } catch (e: Exception) {
                            AppLogger.log(e)
                        }
                    }
                    // The message depends on the selected payment mode's code. "kvnAdyenCard" gets
                    // the card texts, "kvbAdyenBancontact" and "kvnAdyenIdeal" get the iDEAL
                    // texts, and any other code, or no selected mode, only stops the loading state
                    // without a message.
                    when (uiStateFlow.value.paymentModeList
                        ?.firstOrNull { it.isSelected }
                        ?.paymentMode?.code) {
                        "kvnAdyenCard" -> uiStateFlow.update { it.copy(
                            isLoading = false,
                            paymentErrorTitle = app.getString(R.string.payment_error_title),
                            paymentErrorSubtitle = app.getString(R.string.payment_error_message)
                        ) }
                        "kvbAdyenBancontact", "kvnAdyenIdeal" -> {
                            uiStateFlow.update { it.copy(
                                isLoading = false,
                                paymentErrorTitle = app.getString(R.string.ideal_payment_error_title),
                                paymentErrorSubtitle = app.getString(R.string.ideal_payment_error_message)
                            ) }
                        }

                        else -> {
                            uiStateFlow.update { it.copy(isLoading = false) }
                        }
                    }
                    return@launch
                }

                // A null result changes nothing, so isLoading keeps whatever value it had.
                null -> return@launch
            }
            // A failed HTTP call is shown through paymentError, and Adyen is reset so that a new
            // payment attempt can start.
            if (!paymentResponse.isSuccessful) {
                uiStateFlow.update { it.copy(
                    isLoading = false,
                    paymentError = ErrorMapper.map(paymentResponse)
                ) }

                adyenManager.reset()
                clearCheckoutErrors()
                return@launch
            }
            // From here on the status call has succeeded at the HTTP level, whatever status its
            // body carries.
            isUpdating = true
            // The newsletter event is tracked before the body status is checked, so it is sent
            // even when the payment status is not SUCCESS.
            if (uiStateFlow.value.currentSelectedConsents?.contains(ConsentType.NEWSLETTER) == true) {
                AnalyticsTracker.track(LabeledLocation("regular", "checkout"))
            }
            AppLogger.log("paymentResponse.isSuccessful: ${paymentResponse.isSuccessful}")
            val responseBody = paymentResponse.body
            // Only a body status of SUCCESS counts as paid; any other status, or a missing body,
            // takes the else branch.
            if (paymentResponse.isSuccessful && responseBody?.status == PaymentReturn.Status.SUCCESS) {
                // For a member-newsletter opt-in, every consent template is fetched and flattened.
                // OFFERS_SUBSCRIPTION is turned on, templates without a consent get one built with
                // false, and the whole list is sent back.
                if (uiStateFlow.value.currentSelectedConsents?.contains(ConsentType.MEMBER_NEWSLETTER) == true) {
                    val fetchConsents = consentsUseCase.fetchConsents()
                    val updatedConsents = fetchConsents.mapNotNull { it.consentTemplate }
                        .flatten()
                        .map {
                            if (it.id == "OFFERS_SUBSCRIPTION") {
                                if (it.currentConsent != null) {
                                    // map hands back the same template objects, so these
                                    // assignments change the fetched instances that go into the
                                    // update request.
                                    it.currentConsent?.active = true
                                } else {
                                    it.currentConsent = Consent(true, null, null, null, null)
                                }
                            } else {
                                if (it.currentConsent == null) {
                                    it.currentConsent = Consent(false, null, null, null, null)
                                }
                            }
                            it
                        }
                    // The full template list is sent, not only the changed entry. A failed update
                    // is only logged, and the payment still counts as successful below.
                    val response =
                        ConsumerApp.get().apiServices.consentController.updateCustomerConsents(
                            consentTemplatesWrapper = ConsentTemplatesWrapper(updatedConsents)
                        )
                    AppLogger.log("updated consents: ${response.isSuccessful}")
                    if (response.isSuccessful) {
                        AnalyticsTracker.track(LabeledLocation("brisavio_club", "checkout"))
                    }
                }

                // The success flag is set only after the consent update has been attempted, so any
                // navigation the UI bases on it happens after that request.
                uiStateFlow.update { it.copy(
                    isLoading = false,
                    isPaymentSuccessful = true
                ) }
                adyenManager.reset()
                clearCheckoutErrors()

            } else {
                // A status other than SUCCESS is handled like a Drop-in error: Adyen is reset, and
                // the pickup promise is set again, this time through handleDeliveryPromiseError.
                adyenManager.reset()
                clearCheckoutErrors()
                viewModelScope.launch {
                    try {
                        handleDeliveryPromiseError(storeData, deliveryOptions)
                    } catch (e: Exception) {
                        AppLogger.log(e)
                    }
                }
                when (uiStateFlow.value.paymentModeList
                    ?.firstOrNull { it.isSelected }
                    ?.paymentMode?.code) {
                    "kvnAdyenCard" -> uiStateFlow.update { it.copy(
                        isLoading = false,
                        paymentErrorTitle = app.getString(R.string.payment_error_title),
                        paymentErrorSubtitle = app.getString(R.string.payment_error_message)
                    ) }
                    "kvbAdyenBancontact", "kvnAdyenIdeal" -> {
                        uiStateFlow.update { it.copy(
                            isLoading = false,
                            paymentErrorTitle = app.getString(R.string.ideal_payment_error_title),
                            paymentErrorSubtitle = app.getString(R.string.ideal_payment_error_message)
                        ) }
                    }

                    else -> {
                        uiStateFlow.update { it.copy(isLoading = false) }
                    }
                }
            }
        }
    }

    /**
     * Writes the cart-derived fields in a single atomic update, then starts the dependent fetches.
     * Those fetches read the state written here, such as the cart total and the current selection,
     * so they must start after it.
     */
    private suspend fun startCollectStateUpdate(
        cartModel: CartState?,
        paymentError: CheckoutError?,
        deliveryType: DeliveryType
    ) {
        uiStateFlow.update { currentState ->
            // No payment error is shown while an update is in progress
            val shownPaymentError = if (isUpdating) null else paymentError

            // A cart without delivery groups yields an empty group list rather than null.
            val deliveryEntryGroups = cartModel?.cart?.deliveryOrderGroups ?: emptyList()
            val deliveryGroups = groupDeliveryEntries(deliveryEntryGroups, cartModel)

            val addressText = cartModel?.cart?.deliveryAddress?.let { address ->
                    AddressFormatter.format(address)
                }
            // For DELIVERY, the product info carries the delivery address with the name. For any
            // other type, it is the address of the first entry that has a point of service, or
            // null when no entry has one.
            val cartItemAddressProductInfo = if (deliveryType == DeliveryType.DELIVERY) {
                cartModel?.cart?.deliveryAddress?.let { address ->
                    AddressFormatter.format(address, withName = true)
                }
            } else {
                // Address of the first entry that is collected at a point of service
                cartModel?.cart?.entries
                    ?.firstOrNull { it.deliveryPointOfService != null }
                    ?.deliveryPointOfService?.address
                    ?.let { AddressFormatter.format(it) }
            }

            // A fresh timestamp makes each rebuild differ from the previous state, even when the
            // cart content did not change.
            currentState.copy(
                checkoutType = deliveryType,
                addressText = addressText,
                cartItemAddressProductInfo = cartItemAddressProductInfo,
                deliveryInfo = formatCheckoutDate(deliveryType, cartModel?.cart),
                cartUiModel = cartModel,
                deliveryOrderGroups = deliveryGroups,
                timestamp = System.currentTimeMillis(),
                paymentError = shownPaymentError
            )
        }

        // Refresh dependent data after updating the basic state
        val selectedPaymentCode = uiStateFlow.value.paymentModeList
            ?.firstOrNull { it.isSelected }
            ?.paymentMode?.code
        // The selected code is read from the previous mode list and passed on, so the selection
        // survives the reload. Each of these four calls launches its own coroutine, so this method
        // returns without waiting for them.
        fetchPaymentModes(selectedPaymentCode)
        fetchPayWithPoints()
        fetchUspItems()
        refreshConsentStatus()
    }

    /**
     * Fetches consents again and sets the marketing list, the interest answer, club membership and
     * the request flag in one update.
     */
    private fun refreshConsentStatus() {
        viewModelScope.launch {
            val allConsents = consentsUseCase.fetchConsents()

            // When any consents are fetched, the list holds one isMarketingConsentById result per
            // consent. When none are fetched, the list is empty.
            val marketingConsents = allConsents.map { it.isMarketingConsentById() }
                .takeIf { it.isNotEmpty() }
                ?: allConsents.map { it.isMarketingConsentByType() }.takeIf { it.isNotEmpty() }
                ?: emptyList()

            // The first consent that matches either the INTEREST type or the
            // "interest_based_advertisements" id decides the value. The value is null when no
            // consent matches or the match has no current consent.
            val consentInterest = allConsents.firstOrNull {
                it.type == ConsentType.INTEREST || it.id == "interest_based_advertisements"
            }?.currentConsent?.active

            // isClubMember is true as soon as any fetched consent is flagged as a club member.
            val isClubMember = allConsents.any { it.isClubMember }

            // isConsentsRequestSuccess is set only after fetchConsents has returned; if it throws,
            // this update is never reached.
            uiStateFlow.update { currentState ->
                currentState.copy(
                    marketingConsents = marketingConsents,
                    consentInterest = consentInterest,
                    isClubMember = isClubMember,
                    isConsentsRequestSuccess = true
                )
            }
        }
    }

    /**
     * Internal UI state which can be changed directly.
     */
    internal val uiStateFlow = MutableStateFlow(PaymentUiState())

    /**
     * Public UI state which can not be changed directly.
     */
    val uiState: StateFlow<PaymentUiState> = uiStateFlow.asStateFlow()

    /**
     * The first job has no parent. startCheckout replaces it with a child of viewModelScope's Job,
     * so that clearing the view model also stops the collection, and cancelCheckout replaces it
     * with a detached one again.
     */
    private var collectJob: Job = SupervisorJob()

    /**
     * The e-mail comes from the stored credentials once, at construction. The user LiveData is
     * then collected as a flow on IO for the view model's whole lifetime, and each value goes to
     * UserStateUpdater.
     */
    init {
        val credentials = ConsumerApp.get().oauthManager.getCredentials()
        uiStateFlow.update { it.copy(userEmail = credentials?.username) }

        viewModelScope.launch(Dispatchers.IO) {
            ConsumerApp.get().user.asFlow()
                .collect(UserStateUpdater(this@PaymentViewModel))
        }
    }

    /**
     * Only giftCardInfo is cleared; any gift-card error stays in error.
     */
    internal fun clearSubmitState() {
        uiStateFlow.update {
            it.copy(
                giftCardInfo = null,
            )
        }
    }
    /**
     * In this class, this is called right after every adyenManager.reset(), so each payment
     * attempt starts with startPayment false and no leftover messages or response.
     */
    internal fun clearCheckoutErrors() = uiStateFlow.update {
        it.copy(
            startPayment = false,
            paymentErrorMessage = null,
            checkoutErrorMessage = null,
            paymentResponse = null
        )
    }

    /**
     * The newsletter option is shown unless the cart's user is a subscriber, which includes the
     * case of no cart at all. The member-newsletter option is shown only to a loyalty user without
     * an active OFFERS_SUBSCRIPTION. startCheckout also writes showNewsletter, and the later write
     * wins.
     */
    private fun loadConsentStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val cart = uiStateFlow.value.cartUiModel?.cart
            val isNewsletterSubscribed = cart?.user?.newsletterSubscriber == true
            val consentList = consentsUseCase.fetchConsents()
            val flatConsentTemplate = consentList.mapNotNull { it.consentTemplate }.flatten()
            val isSubscribedToOffers =
                flatConsentTemplate.any { it.id == "OFFERS_SUBSCRIPTION" && it.currentConsent?.active == true }
            val isLoyalty =
                ConsumerApp.get().user.value?.loyalty == true
            uiStateFlow.update {
                it.copy(
                    showNewsletter = !isNewsletterSubscribed,
                    showMemberNewsletter = !isSubscribedToOffers && isLoyalty
                )
            }
        }
    }

    /**
     * Splits the cart's groups into physical, digital and marketplace groups and numbers them in
     * that order. A group flagged as both marketplace and digital falls into none of the three
     * lists, and marketplace groups without entries are dropped.
     */
    private fun groupDeliveryEntries(
        deliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        cartUiModel: CartState?
    ): List<DeliveryOrderEntryGroupUiModel> {
        val filteredPhysicalGroups = deliveryOrderGroups.filter { it.marketplace != true && it.digital != true }
        val marketplaceGroups = deliveryOrderGroups.filter { it.marketplace == true && it.digital != true && !it.entries.isNullOrEmpty() }
        val filteredDigitalGroups = deliveryOrderGroups.filter { it.marketplace != true && it.digital == true }

        // Example: 2 physical, 1 digital and 1 marketplace group give 4 in total. The physical
        // groups get packages 1 and 2, the digital group gets 3 and the marketplace group gets 4,
        // each with "n of 4".
        val amountOfGroups =
            filteredPhysicalGroups.size + marketplaceGroups.size + filteredDigitalGroups.size

        val localGroups = mutableListOf<DeliveryOrderEntryGroupUiModel>()

        // Every physical group gets its own package number and the indicator "n of
        // amountOfGroups", even when it is the only group. Digital and marketplace groups get an
        // indicator only when there is more than one group.
        localGroups.addAll(filteredPhysicalGroups.mapIndexed { index, it ->
            createDeliveryOrderEntryGroupUiModel(
                deliveryOrderEntryGroup = it,
                packageNumber = index + 1,
                pageIndicator = app.getString(
                    R.string.order_page_indicator_text,
                    index + 1,
                    amountOfGroups
                ),
                recipientLabel = app.getString(R.string.order_recipient_title),
                quantityLabel = it.entries?.let {
                    // The count is the number of entry lines in the group, not the sum of their
                    // quantities. The label is null when entries is null.
                    app.getString(R.string.product_items_count, it.size)
                },
                fulfillmentKind = FulfillmentKind.FP
            ).let { deliveryOrderEntryGroupUiModel ->
                deliveryOrderEntryGroupUiModel.copy(recipient = it.deliveryAddress?.let { address ->
                    AddressFormatter.format(
                        address
                    )
                })
            }
        })

        // Digital groups get no quantity label and no recipient address. Their numbers continue
        // after the last physical group.
        localGroups.addAll(filteredDigitalGroups.mapIndexed { index, it ->
            createDeliveryOrderEntryGroupUiModel(
                deliveryOrderEntryGroup = it,
                packageNumber = filteredPhysicalGroups.size + index + 1,
                pageIndicator = if (amountOfGroups > 1)
                    app.getString(
                        R.string.order_page_indicator_text,
                        filteredPhysicalGroups.size + index + 1,
                        amountOfGroups
                    ) else null,
                recipientLabel = app.getString(R.string.order_recipient_title),
                fulfillmentKind = FulfillmentKind.DIGITAL
            )
        })

        // Marketplace groups are numbered after both other kinds. Each of them shows the cart-wide
        // marketplace delivery address, so all marketplace groups share one recipient.
        localGroups.addAll(marketplaceGroups.mapIndexed { index, it ->
            createDeliveryOrderEntryGroupUiModel(
                deliveryOrderEntryGroup = it,
                packageNumber = filteredPhysicalGroups.size + index + filteredDigitalGroups.size + 1,
                pageIndicator = if (amountOfGroups > 1)
                    app.getString(
                        R.string.order_page_indicator_text,
                        filteredPhysicalGroups.size + index + filteredDigitalGroups.size + 1,
                        amountOfGroups) else null,
                recipientLabel = app.getString(
                    R.string.order_overview_marketplace_product_warehouse,
                    it.shopName ?: ""
                ),
                fulfillmentKind = FulfillmentKind.TP
            ).let { deliveryOrderEntryGroupUiModel ->
                deliveryOrderEntryGroupUiModel.copy(recipient = cartUiModel?.cart?.marketplaceDeliveryAddress?.let { address ->
                    AddressFormatter.format(
                        address
                    )
                })
            }
        })

        // Returns a read-only copy of the working list.
        return localGroups.toList()
    }

    /**
     * Returns null without a cart and an empty string for types other than DELIVERY and PICKUP. A
     * date that does not fit its pattern makes parse throw ParseException, which is not caught
     * here.
     */
    private fun formatCheckoutDate(checkoutType: DeliveryType, cart: Cart?): String? {
        cart ?: return null
        return when (checkoutType) {
            DeliveryType.DELIVERY -> {
                // The slot date is read as "yyyy-MM-dd" and written as weekday, day and month
                // name. The slot's from and to values are appended as they are, and the result is
                // null when there is no slot or no date.
                cart.deliverySlot?.let { deliverySlot ->
                    deliverySlot.date?.let { date ->
                        val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val outputFormatter = SimpleDateFormat("EEEE dd MMMM", Locale.getDefault())

                        inputFormatter.parse(date)?.let { parsedDate ->
                            app.getString(
                                R.string.shipping_slot_summary_dynamic,
                                outputFormatter.format(parsedDate)
                            ) + " ${deliverySlot.from} - ${deliverySlot.to}"
                        }
                    }
                }
            }

            // The pickup start is read as a UTC timestamp but written with the device's default
            // time zone. Near midnight, the day shown can therefore differ from the UTC date.
            DeliveryType.PICKUP -> {
                cart.deliveryPromise?.deliveryPromiseStart?.let { date ->
                    val inputFormatter =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    val outputFormatter =
                        SimpleDateFormat("dd MMMM", Locale.getDefault())
                    inputFormatter.parse(date)?.let { parsedDate ->
                        app.getString(
                            R.string.shipping_slot_summary_dynamic_short,
                            outputFormatter.format(parsedDate)
                        )
                    }
                }
            }

            else -> {
                ""
            }
        }
    }

    /**
     * On failure, the previous pay-with-points model stays in place and only a log line is
     * written.
     */
    private fun fetchPayWithPoints() {
        viewModelScope.launch(Dispatchers.Default) {
            val response = cartController.getPayWithPoints()
            if (response.isSuccessful) {
                uiStateFlow.update {
                    it.copy(
                        timestamp = System.currentTimeMillis(),
                        payWithPointsUiModel = response.body?.let { responseBody ->
                            PayWithPointsMapper.map(
                                responseBody
                            )
                        }
                    )
                }
            } else {
                AppLogger.log("Cannot retrieve payWithPointsStatus")
                // TODO: What do we do here?
            }
        }
    }

    /**
     * A missing cart total counts as 0, so hasPrice is false and the mapper gets no price. A
     * failed call sets the general error and leaves the current mode list unchanged.
     */
    private fun fetchPaymentModes(selectedCode: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val hasPrice =
                (uiStateFlow.value.cartUiModel?.cart?.totalPriceWithTax?.value ?: 0.toDouble()) > 0.toDouble()
            val response = cartController.getPaymentModes(
                FieldsRequested.FULL
            )
            if (response.isSuccessful) {
                uiStateFlow.update {
                    it.copy(
                        timestamp = System.currentTimeMillis(),
                        paymentModeList = response.body?.let { paymentModes ->
                            PaymentModeMapper.map(paymentModes, app, hasPrice, selectedCode)
                        }
                    )
                }
            } else {
                uiStateFlow.update {
                    it.copy(error = ErrorMapper.map(response = response))
                }
            }
        }
    }

    /**
     * Chooses the selling points from the kind of cart. Nothing is set when there is no cart.
     */
    private fun fetchUspItems() {
        viewModelScope.launch(Dispatchers.Default) {
            val uspFeatures = mutableListOf<ProductFeatureType>()
            uiStateFlow.value.cartUiModel?.cart?.let {
                val actions = uiStateFlow.value.cartUiModel?.offlineEntries ?: listOf()
                // all() on an empty entry list is true, so a cart with no entries counts as
                // digital and gets only EMAIL_DELIVERY. A null entry list makes all three checks
                // false.
                val isDigitalOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.digitalProduct == true && cartEntry.product?.digitalInfo != null
                } ?: false

                // Only an explicit marketplaceProduct == false counts as physical. An entry with a
                // null flag makes the cart neither physical nor marketplace, so it falls through
                // to the mixed branch.
                val isPhysicalOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.marketplaceProduct == false
                } ?: false

                val isMarketplaceOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.marketplaceProduct == true
                } ?: false

                // offlineEntries decides the return option: with none, FREE_RETURN is added, and
                // otherwise FREE_RETURN_VIA_PARTNER.
                val actionsAreEmpty = actions.isEmpty()

                if (isDigitalOrder) {
                    uspFeatures.add(ProductFeatureType.EMAIL_DELIVERY)
                } else if (isPhysicalOrder) {
                    uspFeatures.add(ProductFeatureType.NEXT_DAY_DELIVERY)
                    uspFeatures.add(ProductFeatureType.STORE_PICKUP)
                    uspFeatures.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)

                    if (actionsAreEmpty) {
                        uspFeatures.add(ProductFeatureType.FREE_RETURN)
                    } else {
                        uspFeatures.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                    }
                } else if (isMarketplaceOrder) {
                    uspFeatures.add(ProductFeatureType.DELIVERED_IN_DAYS)
                    uspFeatures.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)
                    uspFeatures.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                } else {
                    uspFeatures.add(ProductFeatureType.DELIVERED_IN_DAYS)
                    uspFeatures.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)

                    if (actionsAreEmpty) {
                        uspFeatures.add(ProductFeatureType.FREE_RETURN)
                    } else {
                        uspFeatures.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                    }
                }

                // GRATIS_POINTS is appended last, whatever the kind of cart.
                uspFeatures.add(ProductFeatureType.GRATIS_POINTS)

                uiStateFlow.update {
                    it.copy(
                        uspItems = uspFeatures,
                        timestamp = System.currentTimeMillis(),
                    )
                }
            }
        }
    }

    /**
     * On success the cart is refreshed and any earlier error is cleared. On failure, the error
     * handler stores the error in the state.
     */
    fun addGiftCard(giftCard: GiftCard) {
        viewModelScope.launch(Dispatchers.IO) {
            globalAction<Unit, Unit> {
                cartUseCase.addGiftCard(giftCard.cardNumber.toString(), giftCard.cardPin.toString())
                cartUseCase.refresh()
                uiStateFlow.update {
                    it.copy(
                        timestamp = System.currentTimeMillis(),
                        // a card the shop took: an earlier card's error is done with
                        error = null,
                    )
                }
            }
                .error { error ->
                    uiStateFlow.update {
                        it.copy(error = error)
                    }
                }
                .perform()
        }
    }

    /**
     * Clearing productsOverview means the overview has to be built again by loadProductsOverview.
     */
    fun touchLastUpdate() = uiStateFlow.update {
        it.copy(timestamp = System.currentTimeMillis(), productsOverview = null)
    }

    fun clearError() = uiStateFlow.update { it.copy(error = null) }

    /**
     * Sets the selected payment mode on the cart, then places the order. Without a mode list or a
     * selected mode, it returns before isLoading is raised.
     */
    fun createOrder() {
        viewModelScope.launch(Dispatchers.IO) {
            val paymentModes = uiStateFlow.value.paymentModeList ?: return@launch
            val paymentMode =
                paymentModes.firstOrNull { paymentMode -> paymentMode.isSelected }?.paymentMode
                    ?: return@launch
            uiStateFlow.update { it.copy(isLoading = true, paymentErrorTitle = null, paymentErrorSubtitle = null)  }

            // The mode must be accepted by the cart before placing the order; if it is refused,
            // the order is not placed and the mapped error is shown.
            val paymentModeResponse = cartController.setPaymentMode(paymentMode.code.orEmpty())
            if (paymentModeResponse.isSuccessful) {
                val cartCode = uiStateFlow.value.cartUiModel?.cart?.code ?: ""
                // When the newsletter option is shown, make sure it is true or false
                val subscribeToNewsletter = if (uiStateFlow.value.showNewsletter) {
                    uiStateFlow.value.currentSelectedConsents?.contains(ConsentType.NEWSLETTER) == true
                } else {
                    null
                }

                val gdprInfo = OrderProceed.GDPRInfo(
                    isClickAndCollectProductsCheck = true,
                    isSaleCheck = true
                )

                val paymentParams = listOf(
                    OrderProceed.AdditionalPaymentParametersEntry(
                        key = "channel",
                        value = "Android"
                    )
                )

                val response = orderController.placeOrderV2(
                    code = cartCode,
                    subscribeToNewsletter = subscribeToNewsletter,
                    fieldsRequested = FieldsRequested.FULL,
                    gdprInfo = gdprInfo,
                    additionalPaymentParameters = paymentParams
                )
                if (response.isSuccessful) {
                    response.body?.let {
                        // A PAID order skips the Drop-in and goes straight to confirmation.
                        // Otherwise the payment starts only when the session has both a
                        // transaction id and session data, which are copied into the Adyen session
                        // model.
                        if (it.paymentStatus == PaymentStatus.PAID) {
                            // Order is already PAID so we go to confirmation page
                            adyenManager.reset()
                            clearCheckoutErrors()
                            uiStateFlow.update { uiState ->
                                uiState.copy(
                                    isLoading = false,
                                    order = it,
                                    goToOrderConfirmation = true
                                )
                            }
                        }else {
                            val transactionId = it.paymentSession?.transactionId
                            val sessionData = it.paymentSession?.sessionData
                            if (transactionId != null && sessionData != null) {
                                adyenManager.sessionModel = adyenManager.sessionModel.copy(
                                    id = transactionId,
                                    sessionData = sessionData
                                )
                                uiStateFlow.update { uiState ->
                                    uiState.copy(
                                        startPayment = true,
                                        order = it
                                    )
                                }
                            }
                        }
                    }
                    // The checkout event is tracked for every successful placement, paid or not.
                    // It uses the order code as the reference, or an empty string when there is no
                    // body.
                    val gardetorClientName =
                        ConsumerApp.get().getConfigurationStringFromTree(
                            CoreDefaults.configurationTree(),
                            "GardetorAnalyticsClientName"
                        ) ?: ""
                    gardetorAnalyticsRepository.trackEvent(
                        client = gardetorClientName,
                        event = GardetorAnalyticsRepository.EventType.CHECKOUT,
                        ref = response.body?.code ?: ""
                    )
                } else {
                    // A failed placement stops loading and shows the mapped error. Placement
                    // failures go to error rather than paymentError.
                    uiStateFlow.update { uiState ->
                        uiState.copy(
                            isLoading = false,
                            error = ErrorMapper.map(response)
                        )
                    }
                }
            } else {
                uiStateFlow.update { uiState ->
                    uiState.copy(
                        isLoading = false,
                        error = ErrorMapper.map(paymentModeResponse)
                    )
                }
            }
        }
    }

    fun fetchGiftCardInfo(giftCardNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = giftcardController.checkBalance(giftCardNumber)
            // On success, the balance response is stored as is in giftCardInfo.
            if (response.isSuccessful) {
                uiStateFlow.update {
                    it.copy(giftCardInfo = response.body)
                }
            } else {
                uiStateFlow.update {
                    // Only the first error's message is looked at. For example,
                    // "gift.card.cashed.status.message" becomes the already-cashed text, and any
                    // other message, or none, falls back to ErrorMapper.
                    val errorCode = response.error?.errors?.firstOrNull()?.message
                    val errorMessage =  when(errorCode) {
                        "gift.card.cashed.status.message"  -> app.getString(
                            R.string.toast_error_gift_card_already_cashed
                        )
                        "gift.card.status.not.found" -> app.getString(
                            R.string.toast_error_gift_card_status_not_found
                        )
                        else -> null
                    }
                    if (errorMessage == null) {
                        it.copy(error = ErrorMapper.map(response))
                    } else {
                        it.copy(error = CheckoutError(message = errorMessage))
                    }
                }
            }
        }
    }

    /**
     * Builds the product overview from the cart's groups: physical, then digital, then
     * marketplace, each titled "n of total". Without a cart or without groups, nothing changes.
     */
    fun loadProductsOverview() {
        viewModelScope.launch {
            val cart = uiStateFlow.value.cartUiModel?.cart ?: return@launch
            val deliveryGroups = cart.deliveryOrderGroups ?: return@launch

            val physicalGroups =
                deliveryGroups.filter { it.marketplace != true && it.digital != true }
            // These filters differ from groupDeliveryEntries: a group that is both marketplace and
            // digital counts as digital here, and marketplace groups without entries are kept.
            // Totals and numbers can therefore differ from the package numbers.
            val digitalGroups = deliveryGroups.filter { it.digital == true }
            val marketplaceGroups =
                deliveryGroups.filter { it.marketplace == true && it.digital != true }

            val totalGroups = physicalGroups.size + marketplaceGroups.size + digitalGroups.size

            val overviewGroups = buildList {
                if (physicalGroups.isNotEmpty()) {
                    physicalGroups.forEachIndexed { index, group ->
                        add(
                            OrderGroup(
                                title = app.getString(
                                    R.string.order_page_indicator_text,
                                    index + 1,
                                    totalGroups
                                ),
                                subtitle = app.getString(R.string.order_subtitle_qualifier),
                                sortOrder = false,
                                entries = group.entries ?: emptyList(),
                            )
                        )
                    }
                }

                if (digitalGroups.isNotEmpty()) {
                    digitalGroups.forEachIndexed { index, group ->
                        add(
                            OrderGroup(
                                title = app.getString(
                                    R.string.order_page_indicator_text,
                                    physicalGroups.size + index + 1,
                                    totalGroups
                                ),
                                subtitle = app.getString(R.string.order_summary_url_title),
                                sortOrder = false,
                                entries = group.entries ?: emptyList(),
                            )
                        )
                    }
                }

                if (marketplaceGroups.isNotEmpty()) {
                    // Only marketplace groups get sortOrder true and a shop id, and their subtitle
                    // carries the shop name.
                    marketplaceGroups.forEachIndexed { index, group ->
                        add(
                            OrderGroup(
                                title = app.getString(
                                    R.string.order_page_indicator_text,
                                    physicalGroups.size + digitalGroups.size + index + 1,
                                    totalGroups
                                ),
                                subtitle = app.getString(
                                    R.string.order_overview_marketplace_product_warehouse,
                                    group.shopName ?: ""
                                ),
                                sortOrder = true,
                                shopId = group.shopId,
                                entries = group.entries ?: emptyList(),
                            )
                        )
                    }
                }
            }
            uiStateFlow.update {
                it.copy(
                    productsOverview = overviewGroups
                )
            }
        }
    }

    /**
     * handleSessionDropInResult may return an alert, which is shown and stops loading. Its call
     * also sets paymentSuccess, which the next step reads.
     */
    fun applyStoreMasterData(
        result: SessionDropInResult?,
        storeMasterData: StoreMasterData?,
        deliveryPromises: List<DeliveryOption>?
    ) {
        viewModelScope.launch {
            adyenManager.handleSessionDropInResult(
                result = result,
                storeMasterData = storeMasterData
            )?.let {
                uiStateFlow.update { uiState ->
                    uiState.copy(isLoading = false, alert = it)
                }
            }

            if (adyenManager.paymentSuccess) {
                globalAction<Order, Unit> {
                    // The shop marks the order paid from the Drop-in's answer for the order's payment session.
                    val placed = uiStateFlow.value.order
                    // A result that is not Finished sends an empty result code. The status request
                    // runs before proceed, so the shop has the Drop-in answer before the order
                    // moves on.
                    orderController.requestPaymentStatus(placed?.code ?: "", "current", hashMapOf(
                        "requestId" to (placed?.paymentSession?.checkoutId ?: ""),
                        "result" to ((result as? SessionDropInResult.Finished)?.result?.resultCode ?: "")))
                    // The order returned by proceed replaces the one in the state and triggers the
                    // confirmation step.
                    val order = cartUseCase.proceed(deliveryPromises)
                    uiStateFlow.update {
                        it.copy(
                            isLoading = false,
                            order = order,
                            goToOrderConfirmation = true
                        )
                    }
                }.error {
                    // On any failure in this block, the general error is cleared and the error
                    // alert from adyenManager is shown instead.
                    uiStateFlow.update {
                        it.copy(error = null, alert = adyenManager.getErrorAlert())
                    }
                }.perform()
            }
        }
    }

    fun removeGiftCard(giftCard: GiftCard) {
        viewModelScope.launch(Dispatchers.IO) {

            // Loading is raised before the card number is checked.
            uiStateFlow.update { it.copy(isLoading = true) }

            val cardNumber = giftCard.cardNumber ?: return@launch
            val removeGiftCardResponse = cartController.removeGiftCardBody(cardNumber)

            if (!removeGiftCardResponse.isSuccessful) {
                uiStateFlow.update {
                    it.copy(
                        isLoading = false,
                        error = ErrorMapper.map(removeGiftCardResponse)
                    )
                }
                return@launch
            }

            // The cart is refreshed only after the removal has succeeded, so the screen shows the
            // cart without the card.
            cartUseCase.refresh()

            uiStateFlow.update {
                it.copy(
                    isLoading = false,
                    showGiftCardPopup = true
                )
            }
            //hide the gift card banner after bit of a delay
            delay(3000)
            uiStateFlow.update {
                it.copy(
                    showGiftCardPopup = false,
                )
            }
        }
    }

    fun selectPaymentMode(paymentMode: PaymentOption) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateFlow.update {
                // Each entry is marked selected when its code equals the chosen code and unmarked
                // otherwise. Without a list, the result is an empty list.
                val newPaymentModes = it.paymentModeList?.map { p ->
                    p.copy(isSelected = p.paymentMode.code == paymentMode.paymentMode.code)
                } ?: listOf()
                it.copy(
                    timestamp = System.currentTimeMillis(),
                    paymentModeList = newPaymentModes
                )
            }
        }
    }

    fun startCheckout(selectedCheckoutType: String?) {
        // The previous collection is cancelled before a new one starts, so only one startCollect
        // runs at a time. The new job is a child of viewModelScope's Job.
        collectJob.cancel()
        collectJob = SupervisorJob(viewModelScope.coroutineContext[Job])
        val checkoutType =
            DeliveryType.entries.firstOrNull { deliveryType -> deliveryType.code == selectedCheckoutType }
                ?: return

        viewModelScope.launch(Dispatchers.IO + collectJob) {
            cartUseCase.startCollect(
                getPaymentParams = false,
                onLoadingChanged = { isLoading ->
                    uiStateFlow.update {
                        it.copy(isLoading = isLoading)
                    }
                },
                onStateUpdated = {

                    val cart = it.cart

                    val showNewsletter = when {
                        // The branches are checked in order. A PICKUP checkout shows the option
                        // only to non-subscribers. A pay-in-store cart shows it even for SCAN_GO,
                        // because that check comes first. Scan and Go and market hall hide it, and
                        // any other case shows it.
                        cart == null -> false

                        // Pickup logic must be checked first
                        checkoutType == DeliveryType.PICKUP ->
                            cart.user?.newsletterSubscriber != true

                        // Store visit logic
                        cart.payInStoreOperation == true -> true

                        // Scan & Go → no newsletter
                        checkoutType == DeliveryType.SCAN_GO -> false

                        // Market hall → no newsletter
                        checkoutType == DeliveryType.MARKET_HALL -> false

                        // Fallback
                        else -> true
                    }

                    uiStateFlow.update { uiState ->
                        uiState.copy(
                            cartUiModel = it,
                            goToPayment = cart != null,
                            scanAndGoPayment = checkoutType == DeliveryType.SCAN_GO,
                            showNewsletter = showNewsletter,
                        )
                    }
                },
                onFinished = {},
            )
        }
    }

    /**
     * Stops any running collection and leaves a fresh job with no parent, which startCheckout will
     * replace.
     */
    fun cancelCheckout() {
        collectJob.cancel()
        collectJob = SupervisorJob()
    }

    /**
     * With null, the consent is toggled. With true, it is added only if it is missing. With false,
     * one occurrence is removed. For example, toggling NEWSLETTER on a list that already holds it
     * removes it.
     */
    fun switchConsentStatus(consent: ConsentType, value: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateFlow.update { currentState ->

                val currentList = currentState.currentSelectedConsents?.toMutableList() ?: mutableListOf()

                val newList = when (value) {
                    // Toggle behavior
                    null -> {
                        if (currentList.contains(consent)) {
                            currentList.remove(consent)
                        } else {
                            currentList.add(consent)
                        }
                        currentList
                    }

                    // Explicit ON
                    true -> {
                        if (!currentList.contains(consent)) {
                            currentList.add(consent)
                        }
                        currentList
                    }

                    // Explicit OFF
                    false -> {
                        currentList.remove(consent)
                        currentList
                    }
                }

                currentState.copy(
                    currentSelectedConsents = newList
                )
            }
        }
    }

    fun switchPayWithPoints(shouldPayWithPoints: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without a model, an entry or a points value, the method returns without any request.
            val payWithPoints = uiStateFlow.value.payWithPointsUiModel ?: return@launch
            val payWithPointsEntry = payWithPoints.entry ?: return@launch
            val payWithPointsValue = payWithPointsEntry.points ?: return@launch

            // Turning it on spends the whole points value of the entry; turning it off deletes the
            // points payment.
            val response = if (shouldPayWithPoints) {
                cartController.payWithPoints(payWithPointsValue)
            } else {
                cartController.deletePayWithPoints()
            }

            // On success, only the cart is refreshed here; a failure shows the mapped error.
            if (response.isSuccessful) {
                cartUseCase.refresh()
            } else {
                    uiStateFlow.update {
                        it.copy(error = ErrorMapper.map(response))
                    }
            }
        }
    }
}

/**
 * This is a file-level variable, so one value is shared by every PaymentViewModel in the process.
 * onPaymentScreenShown sets it to null.
 */
private var lastCartCodes: String? = null
