package app.page

/**
 * The content group a Page belongs to in analytics.
 */
enum class ContentGroup {
    HOMEPAGE, FOLDERS, SEARCH, PDP, PTLP, BRAND_PLP, CATEGORY_PLP, PROMO_PLP, PURCHASED, WISHLIST,
    CART_PAGE, CHECKOUT, CHECKOUT_PAGE, LOYALTY, PROFILE, ONBOARDING,
}
