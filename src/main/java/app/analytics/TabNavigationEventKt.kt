/*
 * Turns a tab's analytics name into a tab_navigation event.
 */
package app.analytics

import app.analytics2.TabAnalyticsName

fun TabAnalyticsName.toTabNavigationEvent() :TabNavigationEvent{
    return TabNavigationEvent(getAnalyticsName())
}
