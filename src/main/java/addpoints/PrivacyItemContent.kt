/*
 * Renders one entry of the privacy list according to its type. Menu items become clickable rows,
 * title items become section headings, and any other AccountItem subtype draws nothing. Clicks go
 * through a remembered PrivacyItemClickHandler.
 */
package addpoints

import app.account.AccountAction
import app.account.AccountItem
import app.account.AccountTitleItem
import app.account.MenuItem
import accountui.AccountMenuRow
import accountui.AccountSectionTitle
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import theme.AppColors

class PrivacyItemContent(
    private val items: List<AccountItem>,
    private val onItemClicked: (AccountAction) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        when (item) {
            is MenuItem -> {
                // Keying remember on the item and the callback keeps the same handler across
                // recompositions. A new handler is built only when either of them changes.
                val clickHandler = remember(item, onItemClicked) {
                    PrivacyItemClickHandler(item, onItemClicked)
                }
                // The click modifier comes before padding, so the ripple and the touch area also
                // cover the 16dp side padding.
                val modifier = Modifier
                    .clickableRippleEffect(clickHandler)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                // badgeText is parsed with toInt() and used as a drawable resource id, so
                // non-numeric text throws NumberFormatException. The LOGOUT action gets the logout
                // text color instead of the primary one.
                AccountMenuRow(
                    modifier = modifier,
                    text = item.title,
                    textColor = if (item.action == AccountAction.LOGOUT) AppColors.logoutText() else AppColors.primaryText(),
                    badge = item.badgeText?.let { painterResource(it.toInt()) },
                    subtitle = item.innerText,
                    icon = item.icon
                )
            }
            is AccountTitleItem -> {
                // A null title renders as an empty heading. The 32dp top padding separates this
                // section from the rows above.
                AccountSectionTitle(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 32.dp, end = 16.dp),
                    title = item.title ?: ""
                )
            }
        }
    }
}
