package app.page

/**
 * The section of the app a Page belongs to in analytics.
 */
enum class PageSection { SHOPPING }
