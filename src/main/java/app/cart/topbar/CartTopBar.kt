/*
 * Builds a centred Material top bar whose title row, text plus down arrow, is one tap target for
 * [onTitleClick], with a single overflow icon for [onMoreClick]. The title text follows [cartType]
 * and nothing else.
 */
package app.cart.topbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.cart.CartType
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.R

/**
 * The cart's top bar: the name of the list shown (tapping it, [onTitleClick], opens the choice
 * between the online cart and the shopping list) and the "more" menu ([onMoreClick]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CartTopBar(
    modifier: Modifier,
    cartType: CartType,
    @Suppress("UNUSED_PARAMETER") user: User?,
    onTitleClick: () -> Unit,
    onMoreClick: () -> Unit,
) {
    // A transparent container lets the screen behind show through the bar instead of the default
    // surface colour.
    CenterAlignedTopAppBar(
        modifier = modifier,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent),
        title = {
            Row(modifier = Modifier.clickable(onClick = onTitleClick), verticalAlignment = Alignment.CenterVertically) {
                // Only CartType.ONLINE gets the online title; any other cart type shows the
                // offline title.
                Text(
                    text = stringResource(if (cartType == CartType.ONLINE) R.string.cart_top_bar_title else R.string.cart_top_bar_title_offline),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // No description because the arrow only hints that the whole row is tappable; the
                // row itself carries the click.
                Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
            }
        },
        actions = {
            IconButton(onClick = onMoreClick) { Icon(Icons.Filled.MoreVert, contentDescription = "more") }
        },
    )
}
