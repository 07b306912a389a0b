/*
 * Maps three product indicator constants to camelCase string codes, read through `getCode`.
 */
package app.product.feature

enum class ProductIndicatorType(private val code: String) {
    FORMULATION("formulation"),
    OTC_PRODUCT_INDICATOR("otcProductIndicator"),
    USES("uses");

    fun getCode(): String = code
}
