/*
 * Wraps a Tax, unchanged, in a TaxUiModel for display.
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.order.payment.Tax

fun Tax.toUiModel(): TaxUiModel {
    return TaxUiModel(tax = this)
}
