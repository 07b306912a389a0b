/*
 * Maps each main tab to the fixed name reported to analytics, resolved once at construction. The
 * when must cover every MainTab value, so a new tab needs its own branch.
 */
package app.analytics2

import location.LocationBase
import nl.brisavio.customer.app.ui.main.MainTab

class TabAnalyticsName(tab: MainTab) : LocationBase() {
    private val analyticsName = when (tab) {
        MainTab.HOME -> "homepage"
        MainTab.FOLDER -> "promotion"
        MainTab.SEARCH -> "products"
        MainTab.CLUB -> "account"
        MainTab.CART -> "cart"
    }

    fun getAnalyticsName(): String = analyticsName
}
