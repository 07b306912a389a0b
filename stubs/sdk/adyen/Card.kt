/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): com.adyen.checkout.card.
 * A payment service stand-in: the card settings are kept, no card is ever read. See README.md.
 */
package com.adyen.checkout.card

import android.content.Context
import com.adyen.checkout.core.Environment

class CardConfiguration private constructor(
    val environment: Environment,
    val clientKey: String,
    val isHolderNameRequired: Boolean,
    val isStorePaymentFieldVisible: Boolean,
    val isHideCvcStoredCard: Boolean,
) {
    class Builder(context: Context, private val environment: Environment, private val clientKey: String) {
        private var holderNameRequired = false
        private var showStorePaymentField = true
        private var hideCvcStoredCard = false

        fun setHolderNameRequired(value: Boolean) = apply { holderNameRequired = value }
        fun setShowStorePaymentField(value: Boolean) = apply { showStorePaymentField = value }
        fun setHideCvcStoredCard(value: Boolean) = apply { hideCvcStoredCard = value }
        fun build() = CardConfiguration(environment, clientKey, holderNameRequired, showStorePaymentField, hideCvcStoredCard)
    }
}
