package app.ui.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.analytics.GardetorAnalyticsRepository
import app.cart.CartUseCase
import app.consent.ConsentRepository
import app.store.DeliveryOption
import app.error.CheckoutError
import app.error.CheckoutErrorType
import app.error.ErrorMapper
import app.ext.AddressFormatter
import logging.AppLogger
import app.network.repository.CartRepository
import order.consignment.OrderGroup
import app.paymentmode.PayWithPointsMapper
import app.paymentmode.PaymentModeMapper
import app.paymentmode.PaymentOption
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
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import q6.o_2
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds the payment screen state in one StateFlow. Every change goes through update with copy, so
 * coroutines on IO, Default and Main only replace the fields they name. Refreshing timestamp makes
 * the new state unequal to the last one, so StateFlow emits it even when nothing else changed.
 */
class PaymentViewModel(
    private val app: Application,
    private val cartUseCase: CartUseCase,
    private val adyenManager: AdyenManager,
    private val cartRepository: CartRepository,
    private val consentsUseCase: ConsentRepository,
    private val gardetorAnalyticsRepository: GardetorAnalyticsRepository,
) : AndroidViewModel(app) {

    private val cartController = KVApp.apis.cartController
    private val giftcardController = KVApp.apis.giftcardController
    private val orderController = KVApp.apis.orderController

    private var updating = false

    /**
     * Internal UI state which can be changed directly.
     */
    private val uiStateFlow = MutableStateFlow(PaymentState())

    /**
     * Public UI state which can not be changed directly.
     */
    val uiState: StateFlow<PaymentState> = uiStateFlow.asStateFlow()

    /**
     * Parent of the cart collection started by startCheckout. Cancelling it stops only that
     * collection, not other work in viewModelScope. A cancelled Job cannot parent new coroutines,
     * so every cancel is followed by a fresh SupervisorJob.
     */
    private var collectJob: Job = SupervisorJob()

    init {
        // Read once at creation. userEmail stays null when there are no credentials.
        val credentials = KVApp.oauth.getCredentials()
        uiStateFlow.update { it.copy(userEmail = credentials?.username) }

        // Runs for the whole life of viewModelScope; each user value is passed to
        // UserStateUpdater.
        viewModelScope.launch(Dispatchers.IO) {
            (KVApp.get() as KVApp).user.asFlow()
                .collect(UserStateUpdater(this@PaymentViewModel))
        }
    }

    private fun clearSubmitState() {
        uiStateFlow.update {
            it.copy(
                giftCardInfo = null,
            )
        }
    }
    private fun clearCheckoutErrors() = uiStateFlow.update {
        it.copy(
            startPayment = false
        )
    }

    /**
     * The newsletter option is shown unless the cart user is already subscribed. A missing cart or
     * user counts as not subscribed, so the option is shown. The member newsletter is shown only
     * to loyalty users without an active OFFERS_SUBSCRIPTION consent.
     */
    private fun loadConsentStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val cart = uiStateFlow.value.cartUiModel?.cart
            val isNewsletterSubscribed = cart?.user?.newsletterSubscriber == true
            val consentList = consentsUseCase.fetchConsents()
            // Each consent carries a list of templates; consents without one are skipped and the
            // rest are merged into one list.
            val flatConsentTemplate = consentList.mapNotNull { it.consentTemplate }.flatten()
            val isSubscribedToOffers =
                flatConsentTemplate.any { it.id == "OFFERS_SUBSCRIPTION" && it.currentConsent?.active == true }
            val isLoyalty =
                (KVApp.get() as KVApp).user.value?.loyalty == true
            uiStateFlow.update {
                it.copy(
                    showNewsletter = !isNewsletterSubscribed,
                    showMemberNewsletter = !isSubscribedToOffers && isLoyalty
                )
            }
        }
    }

    /**
     * Builds the delivery groups in a fixed order: physical, then digital, then marketplace.
     * Package numbers run on across the three lists. Example: 2 physical, 1 digital and 2
     * marketplace groups give amountOfGroups = 5. The digital group is package 3, and the
     * marketplace groups are 4 and 5.
     */
    private fun groupDeliveryEntries(
        deliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        cartUiModel: CartState?
    ): List<DeliveryOrderEntryGroupUiModel> {
        // A group flagged both marketplace and digital matches none of the three filters and is
        // left out. Marketplace groups with null or empty entries are also left out and not
        // counted in amountOfGroups.
        val filteredPhysicalGroups = deliveryOrderGroups.filter { it.marketplace != true && it.digital != true }
        val marketplaceGroups = deliveryOrderGroups.filter { it.marketplace == true && it.digital != true && !it.entries.isNullOrEmpty() }
        val filteredDigitalGroups = deliveryOrderGroups.filter { it.marketplace != true && it.digital == true }

        val amountOfGroups =
            filteredPhysicalGroups.size + marketplaceGroups.size + filteredDigitalGroups.size

        val localGroups = mutableListOf<DeliveryOrderEntryGroupUiModel>()

        // Every physical group gets package number 1 and the indicator "1 of amountOfGroups", even
        // when it is the only group. Digital and marketplace groups get an indicator only when
        // there is more than one group.
        localGroups.addAll(filteredPhysicalGroups.map {
            createDeliveryOrderEntryGroupUiModel(
                deliveryOrderEntryGroup = it,
                packageNumber = 1,
                pageIndicator = app.getString(
                    R.string.order_page_indicator_text,
                    1,
                    amountOfGroups
                ),
                recipientLabel = app.getString(R.string.order_recipient_title),
                quantityLabel = it.entries?.let {
                    // quantityLabel is null when entries is null; an empty list gives a count of
                    // 0.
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

        // The recipient comes from the cart's marketplaceDeliveryAddress, not from the group. It
        // is null when the cart or that address is missing. A null shopName is passed as an empty
        // string.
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

        return localGroups.toList()
    }

    /**
     * Returns null without a cart, and an empty string for delivery types other than DELIVERY and
     * PICKUP. Day and month names follow the device locale. SimpleDateFormat.parse throws
     * ParseException on text that does not match the input pattern.
     */
    private fun formatCheckoutDate(checkoutType: DeliveryType, cart: Cart?): String? {
        cart ?: return null
        return when (checkoutType) {
            DeliveryType.DELIVERY -> {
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

            DeliveryType.PICKUP -> {
                cart.deliveryPromise?.deliveryPromiseStart?.let { date ->
                    val inputFormatter =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.ssss", Locale.getDefault())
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
     * On failure the reason is only logged. The previous payWithPointsUiModel stays in state.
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

    private fun fetchPaymentModes(shopId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing total counts as 0, so only a strictly positive total counts as having a
            // price.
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
                            PaymentModeMapper.map(paymentModes, app, hasPrice, shopId)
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
     * The order of checks matters because all() is true on an empty list. An empty entries list
     * therefore takes the digital branch and shows EMAIL_DELIVERY. Null entries make all three
     * flags false and fall to the mixed branch. So does a cart where some product has a null
     * marketplaceProduct. GRATIS_POINTS is added in every branch. Without a cart, state is not
     * updated.
     */
    private fun fetchUspItems() {
        viewModelScope.launch(Dispatchers.Default) {
            val uspFeatures = mutableListOf<ProductFeatureType>()
            uiStateFlow.value.cartUiModel?.cart?.let {
                val actions = uiStateFlow.value.cartUiModel?.actions ?: listOf()
                val isDigitalOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.digitalProduct == true && cartEntry.product?.digitalInfo != null
                } ?: false

                val isPhysicalOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.marketplaceProduct == false
                } ?: false

                val isMarketplaceOrder = it.entries?.all { cartEntry ->
                    cartEntry.product?.marketplaceProduct == true
                } ?: false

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
     * The cart is refreshed after adding the card so its totals include it. Any failure inside the
     * block is stored as the screen error.
     */
    fun addGiftCard(giftCard: GiftCard) {
        viewModelScope.launch(Dispatchers.IO) {
            globalAction<Unit, Unit> {
                cartUseCase.addGiftCard(giftCard.cardNumber.toString(), giftCard.cardPin.toString())
                cartUseCase.refresh()
                uiStateFlow.update {
                    it.copy(
                        timestamp = System.currentTimeMillis(),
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
     * Clearing productsOverview makes the next loadProductsOverview result the one shown.
     */
    fun touchLastUpdate() = uiStateFlow.update {
        it.copy(timestamp = System.currentTimeMillis(), productsOverview = null)
    }

    fun clearError() = uiStateFlow.update { it.copy(error = null) }

    /**
     * Returns without any state change when no payment modes are loaded or none is selected. The
     * selected mode is set on the cart before the order is placed.
     */
    fun createOrder() {
        viewModelScope.launch(Dispatchers.IO) {
            val paymentModes = uiStateFlow.value.paymentModeList ?: return@launch
            val paymentMode =
                paymentModes.firstOrNull { paymentMode -> paymentMode.isSelected }?.paymentMode
                    ?: return@launch
            uiStateFlow.update { it.copy(isLoading = true, paymentErrorTitle = null, paymentErrorSubtitle = null)  }

            val paymentModeResponse = cartController.setPaymentMode(paymentMode.code)
            if (paymentModeResponse.isSuccessful) {
                // An empty code is sent when there is no cart.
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
                        // A PAID status needs no payment step, so the payment session is reset and
                        // the flow goes straight to confirmation.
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
                            // The payment step starts only when both transactionId and sessionData
                            // are present. Otherwise startPayment is not set.
                            if (transactionId != null && sessionData != null) {
                                adyenManager.sessionModel = adyenManager.sessionModel.copy(
                                    transactionId = transactionId,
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
                    // The checkout event is sent for every successful placement, paid or not. ref
                    // is empty when the body has no code.
                    val gardetorClientName =
                        KVApp.get().getConfigurationStringFromTree(
                            CoreDefaults.configurationTree(),
                            "GardetorAnalyticsClientName"
                        ) ?: ""
                    gardetorAnalyticsRepository.trackEvent(
                        client = gardetorClientName,
                        event = GardetorAnalyticsRepository.EventType.CHECKOUT,
                        ref = response.body?.code ?: ""
                    )
                } else {
                    uiStateFlow.update { uiState ->
                        uiState.copy(
                            isLoading = false,
                            error = ErrorMapper.map(response)
                        )
                    }
                }
            }
        }
    }

    fun fetchGiftCardInfo(giftCardNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = giftcardController.checkBalance(giftCardNumber)
            if (response.isSuccessful) {
                uiStateFlow.update {
                    it.copy(giftCardInfo = response.body)
                }
            } else {
                uiStateFlow.update {
                    // Only the first server error message is checked. Two known codes map to
                    // specific texts; anything else goes through ErrorMapper.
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
                        it.copy(error = CheckoutError(CheckoutErrorType.Generic(), errorMessage))
                    }
                }
            }
        }
    }

    /**
     * Runs on the default viewModelScope dispatcher. Unlike groupDeliveryEntries, digitalGroups
     * here also includes groups flagged marketplace and digital, and marketplace groups with no
     * entries are kept. Titles run on across physical, digital and marketplace groups. Example: 1
     * physical, 2 digital and 1 marketplace give "1…4 of 4". Only marketplace groups set sortOrder
     * and shopId.
     */
    fun loadProductsOverview() {
        viewModelScope.launch {
            val cart = uiStateFlow.value.cartUiModel?.cart ?: return@launch
            val deliveryGroups = cart.deliveryOrderGroups ?: return@launch

            val physicalGroups =
                deliveryGroups.filter { it.marketplace != true && it.digital != true }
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
     * The drop-in result goes to adyenManager first, and any alert it returns is shown. Only after
     * that is paymentSuccess read, so it reflects this result.
     */
    fun applyStoreMasterData(
        result: o_2?,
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
                    val order = cartUseCase.proceed(deliveryPromises)
                    uiStateFlow.update {
                        it.copy(
                            isLoading = false,
                            order = order,
                            goToOrderConfirmation = true
                        )
                    }
                }.error {
                    // The generic error is cleared and replaced by the payment manager's alert, so
                    // a failed proceed after payment shows that alert.
                    uiStateFlow.update {
                        it.copy(error = null, alert = adyenManager.getErrorAlert())
                    }
                }.perform()
            }
        }
    }

    /**
     * isLoading is set before the card number is checked.
     */
    fun removeGiftCard(giftCard: GiftCard) {
        viewModelScope.launch(Dispatchers.IO) {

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

    /**
     * Selection is matched by code. Every mode with the same code as paymentMode is selected, and
     * all others are deselected.
     */
    fun selectPaymentMode(paymentMode: PaymentOption) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateFlow.update {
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

    /**
     * The previous collection is cancelled first so two collectors never write state at once. This
     * happens even when selectedCheckoutType matches no DeliveryType and the method returns.
     */
    fun startCheckout(selectedCheckoutType: String?) {
        collectJob.cancel()
        collectJob = SupervisorJob()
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

                    val cart = it.cartUiModel?.cart

                    val showNewsletter = when {
                        // With no cart the newsletter is hidden, and goToPayment below is false as
                        // well.
                        cart == null -> false

                        // Pickup logic must be checked first
                        checkoutType == DeliveryType.PICKUP ->
                            !cart.user?.newsletterSubscriber!!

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
     * Stops the cart collection and prepares a new Job so startCheckout can run again.
     */
    fun cancelCheckout() {
        collectJob.cancel()
        collectJob = SupervisorJob()
    }

    /**
     * A null value toggles, true adds the consent only if absent, and false removes it. None of
     * the paths adds a duplicate.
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

    /**
     * Returns early when the points model, entry or points value is missing. This applies to
     * turning points off as well. On success only the cart is refreshed, and payWithPointsUiModel
     * is not fetched again.
     */
    fun switchPayWithPoints(shouldPayWithPoints: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val payWithPoints = uiStateFlow.value.payWithPointsUiModel ?: return@launch
            val payWithPointsEntry = payWithPoints.entry ?: return@launch
            val payWithPointsValue = payWithPointsEntry.points ?: return@launch

            val response = if (shouldPayWithPoints) {
                cartController.payWithPoints(payWithPointsValue)
            } else {
                cartController.deletePayWithPoints()
            }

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
