/*
 * Lists the kinds of upsell lookup failure. NoUpsellProductException uses their names as its
 * message.
 */
package app.uimodel

enum class UpsellError {
    NO_UPSELL_PRODUCT
}
