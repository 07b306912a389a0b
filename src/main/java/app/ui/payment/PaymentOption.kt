package app.ui.payment

import android.content.Context
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentMode
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentModeList
import com.gartetra.asw.consumer2.network.model.order.payment.PayWithPointsPaymentMode
import com.gartetra.asw.consumer2.network.model.Price
import nl.brisavio.customer.R

/**
 * A payment mode of the cart as the payment screen lists it: [isSelected] marks the customer's
 * choice. A selectable mode shows a radio button and its logo ([iconUrl]); another (the gift card)
 * opens its own step and shows the drawables [icons].
 */
data class PaymentOption(
    val paymentMode: PaymentMode,
    val isSelected: Boolean = false,
    val icons: List<Int> = emptyList(),
    val isSelectable: Boolean = true,
    val iconUrl: String? = null,
)

/** Paying part of the cart with loyalty points: [entry] is what may be used, [isEnabled] whether the customer has points. */
data class PayWithPointsUiModel(
    val isEnabled: Boolean = false,
    val entry: PayWithPointsEntry? = null,
)

/** The points that may be used for the cart ([points]) and what they take off ([discount]). */
data class PayWithPointsEntry(
    val points: Int? = null,
    val discount: Price? = null,
)

object PaymentModeMapper {
    /**
     * The cart's payment modes in the shop's order. The mode whose code is [selectedCode] stays
     * selected. A cart without a price ([hasPrice] false) leaves nothing for a gift card to pay,
     * so the gift-card mode is left out then.
     */
    fun map(paymentModes: PaymentModeList, context: Context, hasPrice: Boolean, selectedCode: String?): List<PaymentOption> =
        paymentModes.paymentModes.orEmpty()
            .filter { hasPrice || it.code != GIFT_CARD }
            .map { mode ->
                PaymentOption(
                    paymentMode = mode.copy(name = mode.name ?: context.getString(R.string.payment_method_title)),
                    isSelected = selectedCode != null && mode.code == selectedCode,
                    icons = listOf(if (mode.code == GIFT_CARD) R.drawable.ic_gift else R.drawable.ic_card),
                    isSelectable = mode.code != GIFT_CARD,
                    iconUrl = mode.logo,
                )
            }

    private const val GIFT_CARD = "giftcard"
}

object PayWithPointsMapper {
    /** The points that may be used are the available ones, up to the cart's maximum. */
    fun map(payWithPoints: PayWithPointsPaymentMode): PayWithPointsUiModel {
        val available = payWithPoints.availablePoints ?: 0
        val usable = payWithPoints.maxPoints?.let { minOf(it, available) } ?: available
        return PayWithPointsUiModel(
            isEnabled = usable > 0,
            entry = PayWithPointsEntry(points = usable, discount = payWithPoints.pointsValue),
        )
    }
}
