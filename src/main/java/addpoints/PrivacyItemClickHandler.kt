/*
 * On click, tracks an event named after the item's lowercased title, or an empty name if the title
 * is null, and then passes the item's action to the callback. Items whose action is null trigger
 * neither step.
 */
package addpoints

import app.account.AccountAction
import app.account.AccountItem
import app.account.MenuItem
import events.ItemClickEvent
import analytics.AnalyticsTracker

class PrivacyItemClickHandler(
    private val item: AccountItem,
    private val onItemClicked: (AccountAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        (item as MenuItem).action?.let { action ->
            AnalyticsTracker.track(ItemClickEvent((item.title ?: "").lowercase()))
            onItemClicked(action)
        }
    }
}
