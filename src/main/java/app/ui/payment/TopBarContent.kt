/*
 * Draws a top bar: a centered Material 3 app bar with a back icon at the start and a close icon at
 * the end, followed by a 1 dp divider. Each icon only forwards its click to onBack or onClose. A
 * tint of Color.Unspecified keeps each drawable's own colors. The white background modifier sits
 * beneath the container color taken from AppColors.
 */
package app.ui.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * The opt-in is needed because CenterAlignedTopAppBar and its color defaults are marked
 * experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TopBarContent(
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    // Stacking the bar and divider at full width puts the divider directly beneath the bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The title slot is empty, so the bar only holds the back and close icons. In each icon,
        // padding comes before clip and clickable, so the padding sits outside the circle and its
        // click handler.
        CenterAlignedTopAppBar(
            modifier = Modifier.background(Color.White),
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = AppColors.topBarBackground()),
            navigationIcon = {
                Icon(
                    painter = painterResource(id = 2131165571),
                    contentDescription = "back icon",
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .clip(CircleShape)
                        .clickable { onBack() },
                    tint = Color.Unspecified
                )
            },
            actions = {
                Icon(
                    painter = painterResource(id = 2131165587),
                    contentDescription = "close icon",
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .clip(CircleShape)
                        .clickable { onClose() },
                    tint = Color.Unspecified
                )
            },
            title = {})
        // The divider lies outside the bar, so the bar's container color does not cover it.
        Divider(thickness = 1.dp, color = AppColors.divider())
    }
}
