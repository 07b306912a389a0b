/*
 * Groups two nullable warning strings with an optional ApdItem list.
 */
package app.offers

import app.product.feature.ApdItem

data class ProductMedicalInfo(
    val otcWarningTitle: String?,
    val pharmacyOtcWarning: String?,
    val apdItems: List<ApdItem>?,
)
