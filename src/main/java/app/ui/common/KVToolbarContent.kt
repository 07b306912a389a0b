/*
 * Lays out a 56 dp toolbar row below the status bar. The back arrow comes first when asked for,
 * then a weighted spacer pushes every action icon to the end, and each icon runs its own action
 * when tapped. Colours come from the caller, and an icon's own colour overrides the shared tint.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import theme.AppColors

/** The app's plain toolbar: an optional back arrow, the action icons at the end and an optional divider below. */
@Composable
fun KVToolbarContent(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    actions: List<ToolbarItem> = emptyList(),
    showBackButton: Boolean = false,
    tintColor: Color = AppColors.ToolbarTint,
    showDivider: Boolean = false,
    onBack: () -> Unit = {},
) {
    // The background is drawn before statusBarsPadding, so the colour also fills the area behind
    // the status bar while the row starts below it.
    Column(modifier.background(backgroundColor).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showBackButton) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = tintColor) }
            }
            // The weighted spacer takes all free width. Without it the action icons would sit
            // right after the back arrow at the start.
            Spacer(Modifier.weight(1f))
            // An item whose colour is Color.Unspecified takes the toolbar tint; any other colour
            // is used as given.
            actions.forEach { item ->
                Icon(
                    item.icon,
                    contentDescription = null,
                    modifier = Modifier.padding(8.dp).size(24.dp).clickableRippleEffect(item.action),
                    tint = if (item.color == Color.Unspecified) tintColor else item.color,
                )
            }
        }
        if (showDivider) HorizontalDivider(color = AppColors.divider())
    }
}
