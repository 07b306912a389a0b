package app.ui.topbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.R
import app.ui.common.AppToolbar
import app.ui.common.ToolbarItem

/** The top bar of the club page: the logo and the account button. */
@Composable
fun MyAccountTopBar(onAccountClick: () -> Unit) {
    AppToolbar(
        items = listOf(ToolbarItem(icon = painterResource(R.drawable.ic_account), action = onAccountClick)),
    )
}
