/*
 * Draws a full-width toolbar block that stacks a back row from ToolbarContent, a large title with
 * an optional subtitle, a row of tappable icons, optional caller content and an optional divider.
 * An optional remote logo sits in the Box's bottom-end corner and is drawn first, so the Column's
 * content is painted over it. Colors, paddings and icons come from parameters that default to
 * AppColors values and a left-arrow drawable. titleColor colors the title, the subtitle and the
 * back row's text.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

/**
 * logoPlaceholder serves as both the placeholder and the error image, so a failed load shows the
 * same drawable as a pending one. Items are drawn as icons in list order, to the right of the
 * text.
 */
@Composable
fun KVCategoriesToolbar(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    logoUrl: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    showBackground: Boolean = false,
    backgroundColor: Color = AppColors.toolbarBackground(),
    topPadding: Dp = 16.dp,
    bottomPadding: Dp = 8.dp,
    logoPlaceholder: Int? = null,
    showDivider: Boolean = true,
    backIcon: Painter = painterResource(R.drawable.icon_arrow_left),
    titleColor: Color = AppColors.toolbarContent(),
    items: List<ToolbarItem> = listOf(),
    showLoading: Boolean = false,
    onBack: (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {
    // The outer Box always paints backgroundColor. showBackground is only passed on to
    // ToolbarContent and does not affect this layer.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // The logo is composed only when logoUrl is non-null. It is a fixed 90 dp square pinned to
        // the bottom-end corner, so a tall subtitle or content slot can run underneath it.
        logoUrl?.let {
            RemoteImage(
                url = it,
                modifier = Modifier
                    .size(size = 90.dp)
                    .align(Alignment.BottomEnd),
                placeholderPainter = logoPlaceholder,
                errorPainter = logoPlaceholder,
                contentScale = contentScale
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Passes Color.Unspecified as the icon tint and titleColor as the text color, so the
            // back row's text matches the title below.
            ToolbarContent(
                modifier = Modifier.fillMaxWidth(),
                showBackground = showBackground,
                iconTintColor = Color.Unspecified,
                backIcon = backIcon,
                showLoading = showLoading,
                textColor = titleColor,
                onBack = onBack
            )

            // The paddings chain: 16 dp on both sides, then topPadding and bottomPadding. With the
            // defaults, that gives 16 dp above the text and 8 dp below it.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = topPadding, bottom = bottomPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weight 1 gives the text column all the width left after the icons are measured.
                // Long titles therefore wrap instead of pushing the icons off screen.
                Column(
                    modifier = Modifier.weight(weight = 1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A null title becomes an empty string, so this Text is still composed.
                    Text(
                        text = title.orEmpty(),
                        style = TextStyle(
                            fontSize = 24.sp,
                            lineHeight = 30.sp,
                            fontWeight = FontWeight(700),
                            color = titleColor,
                            fontFamily = FontFamilies.primary(),
                        )
                    )

                    // The subtitle's own 16 dp bottom padding adds to bottomPadding. With the
                    // defaults, that puts 24 dp under a subtitle.
                    subtitle?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                            style = TextStyle(
                                fontSize = 16.sp,
                                lineHeight = 20.sp,
                                fontWeight = FontWeight(400),
                                color = titleColor,
                                fontFamily = FontFamilies.primary(),
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier)
                // Each icon is clipped to a circle before the click modifier is applied, so the
                // ripple stays round. Icons have no content description.
                for (item in items) {
                    Icon(
                        painter = item.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickableRippleEffect { item.action() },
                        tint = item.color
                    )
                }
            }

            // Caller content goes below the title row and above the divider.
            content?.invoke()

            if (showDivider) {
                HorizontalDivider(
                    thickness = 1.dp,
                    color = AppColors.divider()
                )
            }
        }
    }
}
