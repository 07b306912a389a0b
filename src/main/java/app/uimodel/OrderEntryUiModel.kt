/*
 * Turns one cart order entry into display-ready values: price strings, promotion texts, product
 * flags and quantity limits. Property initializers and the init block compute every derived value
 * once, at construction, in textual order. A null entry or missing fields fall back to defaults:
 * quantity 1, empty strings, "0.00" prices, random UUIDs for the product code and offer id, and
 * Int.MAX_VALUE for limits. Callers then pass a candidate quantity or points balance to the check
 * methods. Equality, hashing and text form use only the constructor parameters.
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.MissedPromotion
import com.gartetra.asw.consumer2.network.model.product.TopPromotion
import app.di.AppConfigKey
import formatting.toDisplayString
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import markup.MarkupParser
import com.gartetra.asw.consumer2.app.ConsumerApp

data class OrderEntryUiModel
/**
 * When no value is passed, the discount flag default reads the app configuration on each
 * construction and is true only when the stored value is exactly true.
 */
constructor(val entry: OrderEntry? = null,
            override val isSelected: Boolean = false,
            private val userPoints: Int? = null,
            private val shouldCartShowBasePriceWithFullDiscount: Boolean = ConsumerApp.get().getConfigurationValue<Boolean>(AppConfigKey.ShouldCartShowBasePriceWithFullDiscount.name) == true
) : CartCheckReason(isSelected) {

    private val fastlane: Boolean
    private val pharmacy: Boolean
    private val digitalProduct: Boolean
    private val hasLoyaltyPoints: Boolean
    private val loyaltyProduct: Boolean
    private val marketplace: Boolean
    private val minOrderQuantity: Int
    val maxOrderQuantity: Int

    val quantity: Int

    val promotionHeadline: String

    val promotionTitle: String
    val longDescription: String

    val productName: String
    val productCode: String
    val offerId: String
    val canRedeemPoints: Boolean
    private val prioritizedMissedPromotions: List<MissedPromotion>?
    private val sortedMissedPromotions: List<MissedPromotion>?
    private val appliedPromotions: List<CartPromotion>?
    private val topPromotion: TopPromotion?
    private val basePriceFormatted: String
    val redeemPoints: Int
        get() = entry?.redeemLoyaltyPointsForProduct ?: 0

    // A null entry or a missing base price gives "0.00", rounded half-up the same way as
    // priceText.
    val basePriceText: String
        get() = BigDecimal.valueOf(entry?.basePrice?.value ?: 0.0).setScale(2, RoundingMode.HALF_UP).toString()

    val entryNumber: Int = entry?.entryNumber ?: 0

    val messageLine1: String
    val messageLine2: String
    val promoUrl: String

    val headline: String?

    val promotionMessage: String
    val longMessage: String
    val deliveryAddress: String?

    val isDigitalProduct: Boolean
        get() = digitalProduct

    val isFastlane: Boolean
        get() = fastlane

    val isLoyaltyProduct: Boolean
        get() = loyaltyProduct

    val isMarketplaceProduct: Boolean
        get() = marketplace

    /** The seller's info button shows on a marketplace entry. */
    val canShowInfoButton: Boolean
        get() = marketplace

    val isPharmacy: Boolean
        get() = pharmacy

    fun hasLoyaltyPoints(): Boolean {
        return hasLoyaltyPoints
    }

    val hasRedeemPoints: Boolean

    val missedOfferMessages: List<MissedPromotion>?
        get() = this.sortedMissedPromotions

    val formattedBasePrice: String
        get() = this.basePriceFormatted


    // The flag picks which price counts as effective, so hasPriceDifference follows the same
    // choice as priceText.
    private val effectivePrice: Double? = if (shouldCartShowBasePriceWithFullDiscount) {
        entry?.basePriceWithFullDiscount?.value
    } else {
        entry?.displayPrice?.value
    }
    private val basePrice: Double? = entry?.basePrice?.value
    // False whenever either price is missing. Example: base 10.0 and effective 8.0 give true; base
    // 10.0 with no effective price gives false.
    val hasPriceDifference: Boolean = basePrice != null && effectivePrice != null && basePrice != effectivePrice
    // BigDecimal.valueOf reads the Double as it prints before rounding. So 2.675 becomes "2.68".
    val priceText: String =
        BigDecimal.valueOf(
            if (shouldCartShowBasePriceWithFullDiscount) {
                // When the full-discount price is missing, this falls back to the display price
                // and then to 0.0, which renders as "0.00".
                entry?.basePriceWithFullDiscount?.value ?: entry?.displayPrice?.value ?: 0.0
            } else {
                entry?.displayPrice?.value ?: 0.0
            }
        ).setScale(2, RoundingMode.HALF_UP).toString()


    init {
        canRedeemPoints = redeemPoints > 0
        basePriceFormatted = entry?.basePrice?.formattedValue.orEmpty()
        // Defaults to 1 when the entry has no quantity.
        quantity = entry?.quantity?.toInt() ?: 1

        // Sorts by priority, highest first; compareValues treats null as lowest, so null
        // priorities end up last, and the stable sort keeps ties in input order.
        prioritizedMissedPromotions = entry?.missedOfferMessages?.sortedWith { o1, o2 -> compareValues(o2.priority, o1.priority) }
        // Takes the first message of the top missed promotion and collapses each whitespace run to
        // one space, so "Buy  2\nget 1" becomes "Buy 2 get 1". The result is empty when there are
        // no promotions or no messages.
        messageLine1 = prioritizedMissedPromotions?.takeIf { it.isNotEmpty() }?.get(0)?.messages?.takeIf { it.isNotEmpty() }?.get(0)?.replace("\\s+".toRegex(), " ") ?: ""
        messageLine2 = prioritizedMissedPromotions?.takeIf { it.isNotEmpty() }?.get(0)?.messages?.takeIf { it.size > 1 }?.get(1)?.replace("\\s+".toRegex(), " ") ?: ""
        promoUrl = prioritizedMissedPromotions?.takeIf { it.isNotEmpty() }?.get(0)?.promoUrl ?: ""

        fastlane = entry?.product?.fastlane == true
        pharmacy = entry?.product?.pharmacy == true
        digitalProduct = entry?.product?.digitalProduct == true
        hasLoyaltyPoints = entry?.product?.loyaltyProductPoints != null
        loyaltyProduct = entry?.product?.isLoyaltyProduct == true
        hasRedeemPoints = (entry?.redeemLoyaltyPointsForProduct ?: 0) > 0
        marketplace = entry?.product?.marketplaceProduct == true

        minOrderQuantity = entry?.product?.minOrderQuantity ?: 1
        maxOrderQuantity = entry?.product?.maxOrderQuantity ?: Int.MAX_VALUE


        productName = entry?.product?.name ?: ""
        // With no product code, a fresh random UUID is used, so two models built from the same
        // code-less entry get different codes.
        productCode = entry?.product?.code ?: UUID.randomUUID().toString()
        offerId = entry?.offerId ?: UUID.randomUUID().toString()

        sortedMissedPromotions = entry?.missedOfferMessages?.sortedWith { o1, o2 ->
            compareValues(o2.priority, o1.priority)
        }

        appliedPromotions = entry?.appliedPromotions
        val mostPriorityPromoCode = sortedMissedPromotions?.firstOrNull()?.promotionCode

        // Falls back to the product promotion matching the highest priority missed promotion
        var matchingPromotion = entry?.product?.topPromotion
        // The product's top promotion is kept only when its code equals the top missed promotion's
        // code; otherwise the product's other promotions are searched for that code, and the
        // result stays null if none matches.
        if (matchingPromotion?.code != mostPriorityPromoCode) {
            matchingPromotion = entry?.product?.promotions.orEmpty().find { it.code == mostPriorityPromoCode }
        }
        topPromotion = matchingPromotion

        // The headline comes from the first applied promotion's promoNumber. A match with the
        // product's top promotion uses its badge headline or falls back to the applied message. A
        // match with another product promotion uses that badge headline, which may be empty. No
        // match uses the applied message, and a null promoNumber gives an empty string.
        promotionHeadline = appliedPromotions?.firstOrNull()?.let {
            it.promoNumber?.let { promoNumber ->
                val productTopPromotion = entry?.product?.topPromotion
                if (productTopPromotion?.code == promoNumber) {
                    productTopPromotion?.badge?.headline ?: it.message
                } else {
                    val promo = entry?.product?.promotions.orEmpty().find { promo -> promo.code == promoNumber }
                    if (promo != null) promo.badge?.headline else it.message
                }
            }
        }.orEmpty()

        // Stays null when there is neither a matched promotion badge nor a missed promotion title.
        headline = topPromotion?.badge?.headline ?: sortedMissedPromotions?.firstOrNull()?.title

        promotionTitle = topPromotion?.title.orEmpty()

        // The markup is rendered to plain text. If the rendered text starts with "*", every "*" in
        // it is removed, not just the leading one.
        var longDescriptionTmp = topPromotion?.longDescription
        if (longDescriptionTmp != null) {
            longDescriptionTmp = MarkupParser.parse(longDescriptionTmp).render().toString()
            val indexOf = longDescriptionTmp.indexOf("*")
            if (indexOf == 0) {
                longDescriptionTmp = longDescriptionTmp.replace("*", "")
            }
        }
        longDescription = longDescriptionTmp.orEmpty()

        promotionMessage = appliedPromotions?.firstOrNull()?.message.orEmpty()

        // This follows the same render-then-strip steps as longDescription, but the "*" check runs
        // on the empty string too, where it finds nothing.
        var longMessage0 = entry?.appliedPromotions?.firstOrNull()?.longMessage
        if (longMessage0 != null) {
            longMessage0 = MarkupParser.parse(longMessage0).render().toString()
        }
        var longMsg = longMessage0.orEmpty()
        val index = longMsg.indexOf("*")
        if (index == 0) {
            longMsg = longMsg.replace("*", "")
        }
        longMessage = longMsg

        // Null when the entry has no point of service or that point has no address.
        deliveryAddress = entry?.deliveryPointOfService?.address?.let {
            it.toDisplayString()
        }
    }

    // A violation occurs when the total cost exceeds the balance. Example: 50 points times
    // quantity 3 needs 150, so a balance of 120 returns POINTS. These values come from the
    // arguments, not from the userPoints field.
    private fun checkPoints(entryPoints: Int, userPoints: Int, quantity: Int): QuantityViolation? =
        if (userPoints < entryPoints * quantity) QuantityViolation.POINTS else null

    // The below-minimum cases are checked before the maximum. Example: with min 1 and quantity 0
    // the result is REMOVE_PRODUCT; with min 3 and quantity 2 it is REMOVE_MODAL. With a minimum
    // below 1, no below-minimum case can match.
    private fun checkQuantity(quantity: Int): QuantityViolation? {
        val min = minOrderQuantity
        return when {
            quantity < min && min == 1 -> QuantityViolation.REMOVE_PRODUCT
            quantity < min && min > 1 -> QuantityViolation.REMOVE_MODAL
            quantity > maxOrderQuantity -> QuantityViolation.MAX
            else -> null
        }
    }

    fun isAffordable(entryPoints: Int, userPoints: Int, quantity: Int): Boolean {
        return checkPoints(entryPoints, userPoints, quantity) == null
    }

    fun isQuantityValid(quantity: Int): Boolean {
        return checkQuantity(quantity) == null
    }

    fun getQuantityViolation(quantity: Int): QuantityViolation? = checkQuantity(quantity)

    // With the stock check on, a missing entry quantity counts as Int.MAX_VALUE, which is never
    // below the limit, so the result is false. With the check off, the result is always true.
    fun isQuantityIncreasable(shouldCheckStockLevel: Boolean): Boolean {
        return if (shouldCheckStockLevel) (entry?.quantity?.toInt() ?: Int.MAX_VALUE) < getMaxQuantity(true)
        else true
    }

    fun isQuantityBelowStock(shouldCheckStockLevel: Boolean, currentQuantity: Int): Boolean {
        return if (shouldCheckStockLevel) currentQuantity < this.getMaxQuantity(true)
        else true
    }

    // The limit is the lower of stock level and product maximum. Example: stock 4 and maximum 10
    // give 4. A missing value counts as Int.MAX_VALUE, so both missing means no limit.
    fun getMaxQuantity(shouldCheckStockLevel: Boolean): Int {
        return if (shouldCheckStockLevel) {
            val stockLevel: Int = entry?.stockData?.stockLevel?.toInt() ?: Int.MAX_VALUE
            val stockMax = entry?.product?.maxOrderQuantity ?: Int.MAX_VALUE
            kotlin.comparisons.minOf(stockLevel, stockMax)
        } else {
            entry?.product?.maxOrderQuantity ?: Int.MAX_VALUE
        }
    }

    // Only constructor inputs are compared; derived values such as the random productCode are
    // ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderEntryUiModel) return false
        if (entry != other.entry) return false
        if (isSelected != other.isSelected) return false
        if (userPoints != other.userPoints) return false
        if (shouldCartShowBasePriceWithFullDiscount != other.shouldCartShowBasePriceWithFullDiscount) return false
        return true
    }

    override fun hashCode(): Int {
        var result = entry?.hashCode() ?: 0
        result = 31 * result + isSelected.hashCode()
        // A null userPoints hashes like 0, which stays consistent with equals because equal
        // objects still get equal hashes.
        result = 31 * result + (userPoints ?: 0)
        result = 31 * result + shouldCartShowBasePriceWithFullDiscount.hashCode()
        return result
    }

    override fun toString(): String {
        return "KVOnlineOrderEntryUiModel(entry=$entry, isSelected=$isSelected, userPoints=$userPoints, shouldCartShowBasePriceWithFullDiscount=$shouldCartShowBasePriceWithFullDiscount)"
    }

}
