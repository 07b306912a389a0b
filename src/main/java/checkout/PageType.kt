package checkout

/** The pages of the checkout host; [route] is the page's route in its NavHost (the payment page takes the checkout type). */
enum class PageType(val route: String) {
    COMPLETE_PROFILE("COMPLETE_PROFILE"),
    CHECKOUT_PAGE("CHECKOUT_PAGE"),
    MISSING_PRODUCTS_FOR_PICKUP("MISSING_PRODUCTS_FOR_PICKUP"),
    MISSING_PROMOTIONS("MISSING_PROMOTIONS"),
    PAYMENT("PAYMENT/{checkoutType}"),
    ORDER_CONFIRMATION("ORDER_CONFIRMATION"),
    HOME_PAGE("HOME_PAGE"),
}
