package app.ui.folders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

/** A full-width gap in a grid; [enabled] closes it with a divider. */
@Composable
fun GridSpacerItem(modifier: Modifier = Modifier, enabled: Boolean) {
    Column(modifier.fillMaxWidth()) {
        Spacer(Modifier.height(16.dp))
        if (enabled) HorizontalDivider(color = AppColors.divider())
    }
}
