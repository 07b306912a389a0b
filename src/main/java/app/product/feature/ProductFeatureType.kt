/*
 * Maps each product feature or selling point to the two Android resource IDs needed to show it: a
 * string resource for its label and a 16-size drawable for its icon. Callers pick an entry and
 * read both IDs to build a row. The PDP_ entries and the unprefixed ones are separate constants
 * even where both IDs match, as with FREE_RETURN and PDP_FREE_RETURN.
 */
package app.product.feature

import app.R

/**
 * Both properties are raw resource IDs, not resolved strings or drawables, so they must be
 * resolved through a Context or Compose resource call before display.
 */
enum class ProductFeatureType(val text: Int, val icon: Int) {
    EMAIL_DELIVERY(R.string.text_product_feature_email_delivery, R.drawable.ic_delivery_16),
    GRATIS_POINTS(R.string.text_product_feature_gratis_points, R.drawable.ic_personal_advice_16),
    DELIVERED_IN_DAYS(R.string.text_product_feature_delivered_in_days, R.drawable.ic_truck_16),
    NEXT_DAY_DELIVERY(R.string.text_product_feature_next_day_delivery, R.drawable.ic_footprint_16),
    STORE_PICKUP(R.string.text_product_feature_store_pickup, R.drawable.ic_pickup_16),
    FREE_SHIPPING_THRESHOLD(R.string.text_product_feature_shipping_from, R.drawable.ic_shippingcart_16),
    FREE_RETURN(R.string.text_product_feature_pdp_free_return, R.drawable.ic_gift_16),
    FREE_RETURN_VIA_PARTNER(R.string.text_product_feature_return_via_partner, R.drawable.ic_delivery_fast_16),
    PDP_STORE_PICKUP(R.string.text_product_feature_pdp_store_pickup, R.drawable.ic_pickup_16),
    PDP_NEXT_DAY_DELIVERY(R.string.text_product_feature_pdp_next_day_delivery, R.drawable.ic_footprint_16),
    PDP_FREE_SHIPPING_THRESHOLD(R.string.text_product_feature_above_shipping_threshold, R.drawable.ic_shippingcart_16),
    PDP_3_HOURS_TICKET_DELIVERY(R.string.text_product_feature_flitspunt_3_hours_delivery, R.drawable.ic_footprint_16),
    PDP_REDEEM_LOYALTY_POINTS(R.string.text_product_feature_redeem_gratis_points, R.drawable.ic_personal_advice_16),
    PDP_GRATIS_POINTS(R.string.text_product_feature_earn_gratis_points, R.drawable.ic_personal_advice_16),
    PDP_FREE_RETURN(R.string.text_product_feature_pdp_free_return, R.drawable.ic_gift_16),
    PDP_MARKETPLACE_FREE_SHIPPING_THRESHOLD(R.string.text_product_feature_marketplace_above_shipping_threshold, R.drawable.ic_shippingcart_16),
    PDP_MARKETPLACE_FREE_RETURN(R.string.text_product_feature_marketplace_free_return, R.drawable.ic_gift_16),

    // entry without an icon
    USP_PLACEHOLDER(R.string.text_product_feature_pdp_store_pickup, 0),
}
