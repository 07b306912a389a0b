package app.toolbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.R
import app.ui.common.AppToolbar
import app.ui.common.ToolbarItem

/**
 * The top bar of a detail page: the logo, a back arrow when [withBackArrow], and the basket
 * button when [shouldShowBasket].
 */
@Composable
fun DetailTopBar(
    shouldShowBasket: Boolean,
    withBackArrow: Boolean,
    onBasketClick: () -> Unit,
    onBackNavigation: () -> Unit,
) {
    val basket = if (shouldShowBasket) listOf(ToolbarItem(icon = painterResource(R.drawable.ic_tab_cart), action = onBasketClick)) else null
    AppToolbar(
        items = basket,
        onBackClick = if (withBackArrow) onBackNavigation else null,
    )
}
