/*
 * Draws the bottom navigation row of the main screen, with one equally weighted column per MainTab
 * entry. The caller owns selection: MainTabNavigationBar only compares each tab with selectedTab
 * and sends a tap to onSelect, or to onReselect for the tab that is already selected. Each column
 * stacks a thin selection bar above a NavigationTab. NavigationTab draws the icon, an optional
 * count inside the icon, an optional dot and a one-line label, all tinted by the selected state.
 * Only the CART tab receives the cart count.
 */
package app.ui.mainnav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.app.ui.main.MainTab
import theme.AppColors
import theme.FontFamilies

@Composable
fun MainTabNavigationBar(
    modifier: Modifier = Modifier,
    selectedTab: MainTab? = null,
    cartCount: Int,
    onSelect: (MainTab) -> Unit,
    onReselect: (MainTab) -> Unit,
) {
    Row(
        modifier = modifier
            .background(AppColors.background())
            .fillMaxWidth()
            .height(70.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MainTab.entries.forEach { tab ->
            val isSelected = tab == selectedTab
            // The dot needs a positive count, but the count text is set for CART at any count:
            // with cartCount 0 the icon shows "0" and no dot, and with 3 it shows "3" plus the
            // dot.
            val showCartItemsIndicator = tab == MainTab.CART && cartCount > 0
            val cartItemsText = if (tab == MainTab.CART) cartCount.toString() else null

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The bar is hidden by alpha rather than left out, so its 2dp height is always
                // reserved and the icons do not shift when the selection moves.
                Divider(
                    modifier = Modifier
                        .alpha(if (isSelected) 1f else 0f)
                        .clip(RoundedCornerShape(bottomStart = 2.dp, bottomEnd = 2.dp))
                        .width(64.dp),
                    thickness = 2.dp,
                    color = AppColors.selectionBar(),
                )
                // onClick branches on the isSelected value from this composition: a tap on the
                // highlighted tab calls onReselect, and a tap on any other tab calls onSelect.
                NavigationTab(
                    label = stringResource(tab.titleRes),
                    icon = painterResource(tab.iconRes),
                    selected = isSelected,
                    showIndicator = showCartItemsIndicator,
                    badgeText = cartItemsText,
                    onClick = {
                        if (isSelected) {
                            onReselect(tab)
                        } else {
                            onSelect(tab)
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun NavigationTab(
    modifier: Modifier = Modifier,
    label: String,
    icon: Painter,
    selected: Boolean,
    showIndicator: Boolean,
    badgeText: String? = null,
    onClick: () -> Unit,
) {
    // One tint for the icon, the count and the label, so all three switch together with selection.
    val color = if (selected) AppColors.active() else AppColors.inactive()
    val size: Dp = 26.dp
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.background())
            .clickableRippleEffect(onClick)
            .padding(horizontal = 4.dp)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(size),
                tint = color,
            )
            if (badgeText != null) {
                // The count is drawn inside the icon near its top, padded by size/6 (26/6 ≈
                // 4.3dp); up to two characters use 0.45 × 26 = 11.7sp, and longer text such as
                // "100" drops to 9.1sp.
                Text(
                    text = badgeText,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = size / 6),
                    color = color,
                    fontSize = if (badgeText.length < 3) (0.45f * size.value).sp else (0.35f * size.value).sp,
                    fontWeight = FontWeight(700),
                )
            }
            // The zero-sized box is centered in the icon box, so the 24dp offset puts the dot 11dp
            // right of the 26dp icon's edge at mid height; its radius is 26/10 = 2.6dp, and it
            // always uses the active color.
            if (showIndicator) {
                // Zero-sized box that only draws a dot beside the icon
                Box(
                    modifier = Modifier
                        .offset(x = size - 2.dp, y = 0.dp)
                        .drawBehind {
                            drawCircle(
                                color = AppColors.active(),
                                radius = (size / 10).toPx(),
                            )
                        },
                )
            }
        }
        // The label uses 0.35 × 26 = 9.1sp and stays on one line, cut with an ellipsis when the
        // column is too narrow.
        Text(
            text = label,
            color = color,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            fontSize = (0.35f * size.value).sp,
            fontWeight = FontWeight(700),
            fontFamily = FontFamilies.label(),
        )
    }
}
