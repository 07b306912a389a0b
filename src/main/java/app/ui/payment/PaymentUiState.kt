/*
 * Holds the state of the payment screen as one immutable value: cart and delivery data, payment
 * options, consents, errors and boolean navigation flags. A change is made by copying the state
 * with new values. A field left out of that copy keeps its old value, so flags such as
 * startPayment or goToOrderConfirmation stay set until a later copy clears them.
 */
package app.ui.payment

import app.product.feature.ProductFeatureType
import app.uimodel.CartState
import checkout.DeliveryType
import checkout.DeliveryOrderEntryGroupUiModel
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.PaymentReturn
import com.gartetra.asw.consumer2.network.model.user.User
import order.consignment.OrderGroup
import errors.CheckoutError

/**
 * Every field has a default, so PaymentUiState() is a valid empty state: nullable fields start as
 * null, booleans as false and marketingConsents as an empty list. The timestamp default reads the
 * clock only when an instance is built through the constructor. copy keeps the old timestamp
 * unless a new one is passed, and states built at different times with otherwise equal data
 * compare unequal.
 */
data class PaymentUiState(
    val isLoading: Boolean = false,
    val cartUiModel: CartState? = null,
    val checkoutType: DeliveryType? = null,
    val firstPartyRecipient: String? = null,
    val firstPartyAddress: String? = null,
    val firstPartyDeliveryText: String? = null,
    val user: User? = null,
    val uspItems: List<ProductFeatureType>? = null,
    val deliveryOrderGroups: List<DeliveryOrderEntryGroupUiModel>? = null,
    val userEmail: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val paymentModeList: List<PaymentOption>? = null,
    val payWithPointsUiModel: PayWithPointsUiModel? = null,
    val showNewsletter: Boolean = false,
    val showMemberNewsletter: Boolean = false,
    val currentSelectedConsents: List<ConsentType>? = null,
    val giftCardInfo: GiftCard? = null,
    val error: CheckoutError? = null,
    val startPayment: Boolean = false,
    val order: Order? = null,
    val goToOrderConfirmation: Boolean = false,
    val showGiftCardPopup: Boolean = false,
    val paymentErrorTitle: String? = null,
    val paymentErrorSubtitle: String? = null,
    val deliveryPromiseError: CheckoutError? = null,
    val productsOverview: List<OrderGroup>? = null,
    val showGoogleWindow: Boolean = false,
    val paymentError: CheckoutError? = null,
    val isPaymentSuccessful: Boolean = false,
    val addressText: String? = null,
    val cartItemAddressProductInfo: String? = null,
    val deliveryInfo: String? = null,
    val marketingConsents: List<Boolean> = emptyList(),
    val consentInterest: Boolean? = null,
    val isClubMember: Boolean = false,
    val isConsentsRequestSuccess: Boolean = false,
    val paymentErrorMessage: String? = null,
    val checkoutErrorMessage: String? = null,
    val paymentResponse: PaymentReturn? = null,
    val alert: String? = null,
    val goToPayment: Boolean = false,
    val scanAndGoPayment: Boolean = false,
    val giftCardError: CheckoutError? = null,
)
