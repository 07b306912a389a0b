/*
 * Builds a centered top app bar from optional pieces, each built as its own composable lambda and
 * then passed to CenterAlignedTopAppBar. The back button and title text share the left slot. A
 * caller's navigationIcon or the app icon fills the center, and toolbar items followed by custom
 * actions fill the right. The same backgroundColor sets both the bar's container color and the
 * value given to StatusBarColor, so the two stay matched.
 */
package app.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.system.StatusBarColor
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

/**
 * Passing navigationIcon replaces the app icon entirely, so showIcon and icon are then ignored;
 * title text appears only when both backIcon and onBackClick are non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppToolbar(
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppColors.toolbarBackground(),
    showIcon: Boolean = true,
    icon: Painter = painterResource(id = R.drawable.ic_icon),
    navigationIcon: @Composable (() -> Unit)? = null,
    backIcon: Painter? = painterResource(id = R.drawable.arrow_back),
    title: String? = null,
    titleColor: Color = AppColors.toolbarContent(),
    items: List<ToolbarItem>? = null,
    ignoreWindowInsets: Boolean = false,
    customActions: @Composable (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null
) {
    StatusBarColor(backgroundColor)
    
    // With ignoreWindowInsets true, zero insets mean no inset padding is applied, instead of the
    // Material default insets.
    val contentWindowInsets = if (ignoreWindowInsets) {
        WindowInsets(0.dp)
    } else {
        TopAppBarDefaults.windowInsets
    }
    
    // Shown in the centered title slot of the app bar
    val finalTitle: @Composable () -> Unit = navigationIcon ?: {
        if (showIcon) {
            Image(
                painter = icon,
                contentDescription = ""
            )
        }
    }
    
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = backgroundColor
    )
    
    // Back button and title text, shown in the navigation slot of the app bar
    val finalNavigationIcon: @Composable () -> Unit = {
        if (backIcon != null && onBackClick != null) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Clipping to a 25dp rounded shape before clickableRippleEffect keeps the press
                // ripple inside a rounded area around the icon.
                Icon(
                    painter = backIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .clip(RoundedCornerShape(25.dp))
                        .clickableRippleEffect(onClick = onBackClick),
                    tint = titleColor
                )
                
                // With a null title, only the back icon is shown in the row.
                title?.let {
                    Text(
                        text = it,
                        fontSize = 14.sp,
                        fontFamily = FontFamilies.primary(),
                        color = titleColor,
                    )
                }
            }
        }
    }
    
    // Item icons are drawn in list order before customActions, spaced 16dp apart in a row padded
    // 16dp from the end; a null items list leaves only customActions, and with neither the row is
    // empty.
    val finalActions: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Add action buttons if items are provided
            items?.forEach { item ->
                Icon(
                    painter = item.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(25.dp))
                        .clickableRippleEffect { item.action() },
                    tint = item.color
                )
            }
            
            // Add any custom actions
            customActions?.invoke()
        }
    }
    
    CenterAlignedTopAppBar(
        navigationIcon = finalNavigationIcon,
        title = finalTitle,
        actions = finalActions,
        windowInsets = contentWindowInsets,
        colors = colors,
        modifier = modifier
    )
}
