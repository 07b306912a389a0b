package app.ui.payment

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adyen.SessionDropInResult
import app.checkout.ErrorMapper
import app.checkout.ErrorMessage
import app.ext.AddressFormatter
import logging.AppLogger
import analytics.AnalyticsTracker
import app.store.DeliveryOption
import app.uimodel.CartState
import app.uimodel.toCartItemUiModelWithDefaults
import checkout.DeliveryType
import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.model.order.PaymentReturn
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import com.gartetra.asw.consumer2.network.network.controller.OrderController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LabeledLocation
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.KVApp

class PaymentViewModel : ViewModel() {

    var isUpdating: Boolean = false
        private set

    private val uiStateFlow = MutableStateFlow(PaymentUiState())

    private var adyenManager = AdyenManager()
    private  val orderController: OrderController = KVApp.apis.orderController

    /**
     * This is the application context, not an Activity, so holding it does not tie this object to
     * a screen's lifetime.
     */
    private val application: Application = (KVApp.INSTANCE as KVApp)

    data class StoreRequestKeys(
        val storeLat: Double? = null,
        val storeLong: Double? = null,
        val storeCode: String? = null
    )

    fun resetGoogleFlag() {
        uiStateFlow.update { it.copy(showGoogleWindow = false) }
    }

    val uiState = uiStateFlow

    /**
     * paymentResponse is cleared as well, so the last response is not handled again.
     */
    private fun clearCheckoutErrors() {
        uiStateFlow.update { currentState ->
            currentState.copy(
                paymentErrorMessage = null,
                checkoutErrorMessage = null,
                paymentResponse = null
            )
        }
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
        // The data fetch waits for the onInitialized callback, so it never runs before Adyen is
        // ready.
        if (!adyenManager.isInitialized()) {
            viewModelScope.launch {
                executeWithContextId(
                    "adyen_initialization_payment_screen",
                    traceName = "adyen_initialization_payment_screen"
                ) {
                    adyenManager.initialize(
                        ctx = application as Context,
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

        // Only consent maps that contain an INTEREST entry update the current cart.
        consentsUseCase.consents
            .onEach { consents ->
                if (consents.containsKey(ConsentType.INTEREST)) {
                    setCurrentCartByConsentInterest(consents)
                }
            }.launchIn(viewModelScope)
    }

    private suspend fun executeWithContextId(
        contextId: String,
        traceName: String,
        operation: suspend () -> Unit
    ) {
        operation()
    }

    private fun handleAdyenResult(
        result: SessionDropInResult?,
        storeData: StoreMasterData,
        deliveryOptions: List<DeliveryOption>
    ) {
        viewModelScope.launch {
            AppLogger.log("SessionDropInResult status: $result")
            val paymentResponse = when (result) {
                is SessionDropInResult.Abandoned -> {
                    viewModelScope.launch {
                        try {
                            handleDeliveryPromise(storeData, deliveryOptions)
                        } catch (e: Exception) {
                            AppLogger.log(e)
                        }
                    }
                    // This leaves only the outer coroutine; the delivery-promise call above is its
                    // own child of viewModelScope and still runs.
                    return@launch
                }

                is SessionDropInResult.ActionRequired -> {
                    val order = uiStateFlow.value.order
                    // An order or checkout id that is missing is sent as an empty string.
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
                                (result.details.resultCode ?: "")
                            )
                        ))
                }

                is SessionDropInResult.Failed -> {
                    // The Adyen session is reset on every path that ends the attempt, but not on
                    // Abandoned or null.
                    adyenManager.reset()
                    clearCheckoutErrors()
                    viewModelScope.launch {
                        try {
                            handleDeliveryPromiseFallback(storeData, deliveryOptions)
                        } catch (e: Exception) {
                            AppLogger.log(e)
                        }
                    }
                    // The failure text depends on the selected payment mode: card and
                    // iDEAL/Bancontact each get their own title and message, and any other mode
                    // only stops loading.
                    when (uiStateFlow.value.paymentModeList
                        ?.firstOrNull { it.isSelected }
                        ?.paymentMode?.code) {
                        "kvnAdyenCard" -> uiStateFlow.update { it.copy(
                            isLoading = false,
                            paymentFailedTitle = application.getString(R.string.payment_error_title),
                            paymentFailedMessage = application.getString(R.string.payment_error_message)
                        ) }
                        "kvbAdyenBancontact", "kvnAdyenIdeal" -> {
                            uiStateFlow.update { it.copy(
                                isLoading = false,
                                paymentFailedTitle = application.getString(R.string.ideal_payment_error_title),
                                paymentFailedMessage = application.getString(R.string.ideal_payment_error_message)
                            ) }
                        }

                        else -> {
                            uiStateFlow.update { it.copy(isLoading = false) }
                        }
                    }
                    return@launch
                }

                // A null result changes no state.
                null -> return@launch
            }
            // A failed HTTP response is mapped to paymentError; isUpdating is left unchanged.
            if (!paymentResponse.isSuccessful) {
                uiStateFlow.update { it.copy(
                    isLoading = false,
                    paymentError = ErrorMapper.fromResponse(paymentResponse)
                ) }

                adyenManager.reset()
                clearCheckoutErrors()
                return@launch
            }
            // Once a payment response is successful, startCollectStateUpdate shows no payment
            // error.
            isUpdating = true
            if (uiStateFlow.value.currentSelectedConsents?.contains(ConsentType.NEWSLETTER) == true) {
                AnalyticsTracker.track(LabeledLocation("regular", "checkout"))
            }
            AppLogger.log("paymentResponse.isSuccessful: ${paymentResponse.isSuccessful}")
            val responseBody = paymentResponse.body
            // Success needs both a successful HTTP response and a body status of SUCCESS; a
            // successful response with any other status goes to the failure branch.
            if (paymentResponse.isSuccessful && responseBody?.status == PaymentReturn.Status.SUCCESS) {
                if (uiStateFlow.value.currentSelectedConsents?.contains(ConsentType.MEMBER_NEWSLETTER) == true) {
                    // Templates are fetched again so the update sends all of them:
                    // OFFERS_SUBSCRIPTION is set active and any template without a consent gets an
                    // inactive one.
                    val fetchConsents = consentsUseCase.fetchConsents()
                    val updatedConsents = fetchConsents.mapNotNull { it.consentTemplate }
                        .flatten()
                        .map {
                            if (it.Id == "OFFERS_SUBSCRIPTION") {
                                if (it.currentConsent != null) {
                                    it.currentConsent?.active = true
                                } else {
                                    it.currentConsent = Consent(true, null, null, null, null)
                                }
                            } else {
                                if (it.currentConsent == null) {
                                    it.currentConsent = Consent(false, null, null, null, null)
                                }
                            }
                            // The same template objects are changed in place and returned, so
                            // updatedConsents holds the fetched instances.
                            it
                        }
                    val response =
                        KVApp.apis.consentController.updateCustomerConsents(
                            consentTemplatesWrapper = ConsentTemplatesWrapper(updatedConsents)
                        )
                    AppLogger.log("updated consents: ${response.isSuccessful}")
                    // The club analytics event is sent only when the consent update succeeds.
                    if (response.isSuccessful) {
                        AnalyticsTracker.track(LabeledLocation("brisavio_club", "checkout"))
                    }
                }

                // Payment success is shown whether or not the consent update succeeded.
                uiStateFlow.update { it.copy(
                    isLoading = false,
                    isPaymentSuccessful = true
                ) }
                adyenManager.reset()
                clearCheckoutErrors()

            } else {
                adyenManager.reset()
                clearCheckoutErrors()
                // Same recovery as the Failed branch, except that handleDeliveryPromiseError is
                // called.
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
                        paymentFailedTitle = application.getString(R.string.payment_error_title),
                        paymentFailedMessage = application.getString(R.string.payment_error_message)
                    ) }
                    "kvbAdyenBancontact", "kvnAdyenIdeal" -> {
                        uiStateFlow.update { it.copy(
                            isLoading = false,
                            paymentFailedTitle = application.getString(R.string.ideal_payment_error_title),
                            paymentFailedMessage = application.getString(R.string.ideal_payment_error_message)
                        ) }
                    }

                    else -> {
                        uiStateFlow.update { it.copy(isLoading = false) }
                    }
                }
            }
        }
    }

    private suspend fun startCollectStateUpdate(
        cartModel: CartState?,
        paymentError: ErrorMessage?,
        deliveryType: DeliveryType
    ) {
        // update may run this lambda more than once if the state changes at the same time, so it
        // only reads values and builds the copy.
        uiStateFlow.update { currentState ->
            // No payment error is shown while an update is in progress
            val shownPaymentError = if (isUpdating) null else paymentError

            val deliveryEntryGroups = cartModel?.cart?.deliveryOrderGroups ?: emptyList()
            val deliveryGroups = buildDeliveryGroups(deliveryEntryGroups, cartModel)

            val addressText = cartModel?.cart?.deliveryAddress?.let { address ->
                    AddressFormatter.format(address)
                }
            // Home delivery shows the full delivery address; any other type shows the address of
            // the first entry with a point of service, or null if there is none.
            val cartItemAddressProductInfo = if (deliveryType == DeliveryType.DELIVERY) {
                cartModel?.cart?.deliveryAddress?.let { address ->
                    AddressFormatter.formatFull(address,true)
                }
            } else {
                // Address of the first entry that is collected at a point of service
                cartModel?.cart?.entries
                    ?.firstOrNull { it.deliveryPointOfService != null }
                    ?.toCartItemUiModelWithDefaults()
                    ?.addressProductInfo
            }

            currentState.copy(
                deliveryType = deliveryType,
                addressText = addressText,
                cartItemAddressProductInfo = cartItemAddressProductInfo,
                deliveryInfo = formatDeliveryInfo(deliveryType, cartModel?.cart),
                cartModel = cartModel,
                deliveryGroups = deliveryGroups,
                lastUpdate = System.currentTimeMillis(),
                paymentError = shownPaymentError
            )
        }

        // Refresh dependent data after updating the basic state
        val selectedPaymentCode = uiStateFlow.value.paymentModeList
            ?.firstOrNull { it.isSelected }
            ?.paymentMode?.code
        // The code read just before this call is the mode that was selected before the refresh.
        fetchPaymentModes(selectedPaymentCode)
        fetchPayWithPoints()
        fetchUspItems()
        refreshConsentStatus()
    }

    private fun refreshConsentStatus() {
        viewModelScope.launch {
            val allConsents = consentsUseCase.fetchConsents()

            // The id-based result is used when it is not empty; the type-based result is the
            // fallback.
            val marketingConsents = allConsents.map { it.isMarketingConsentById() }
                .takeIf { it.isNotEmpty() }
                ?: allConsents.map { it.isMarketingConsentByType() }.takeIf { it.isNotEmpty() }
                ?: emptyList()

            // The interest consent is found by type or by id; the value is null when there is no
            // match or no current consent.
            val consentInterest = allConsents.firstOrNull {
                it.type == ConsentType.INTEREST || it.id == "interest_based_advertisements"
            }?.currentConsent?.active

            // One consent marked as club member is enough.
            val isClubMember = allConsents.any { it.isClubMember }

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
}

/**
 * Top-level, so one value is shared by every PaymentViewModel instance for the life of the
 * process; onPaymentScreenShown clears it each time the screen appears.
 */
private var lastCartCodes: String? = null
