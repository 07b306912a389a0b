/*
 * The finder's top row puts the back icon at the start and the view toggle at the end, spread by
 * SpaceBetween. The toggle shows the icon of the view it switches to: the list icon while the map
 * shows, the map icon otherwise. The caller owns both showMap and medGuideVisible and acts on the
 * clicks.
 */
package app.stores.finder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.utils.clickableRippleEffect

/** The finder's top row: back, and the map/list toggle (no toggle while the med guide shows). */
@Composable
fun StoreFinderHeader(
    onBack: () -> Unit,
    medGuideVisible: Boolean,
    showMap: Boolean,
    onToggleView: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle clip comes before the click handling, so the click effect is bounded by a
        // circle. An Unspecified tint keeps the drawable's own colours.
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "back icon",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp).clip(CircleShape).clickableRippleEffect({ onBack() }),
            tint = Color.Unspecified,
        )
        // With the toggle hidden, the back icon stands alone at the start of the row.
        if (!medGuideVisible) {
            // Only this icon has a fixed 24dp size; the back icon keeps its drawable's size.
            Icon(
                painter = painterResource(if (showMap) R.drawable.ic_store_list else R.drawable.ic_store_map),
                contentDescription = "type icon",
                modifier = Modifier.padding(top = 16.dp, end = 16.dp).size(24.dp).clickableRippleEffect({ onToggleView() }),
                tint = Color.Unspecified,
            )
        }
    }
}
