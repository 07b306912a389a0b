/*
 * Draws a large page header from its parameters alone and keeps no state of its own. A full-width
 * box is painted with backgroundColor, an optional image is layered over it, and a column is
 * layered on top holding the toolbar, a title row with action icons, any caller content and an
 * optional divider. Because the image is placed before the column, all text and icons are drawn
 * over it.
 */
package app.ui.common

import nl.brisavio.customer.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import app.ui.theme.AppFontFamily

/**
 * 大型工具栏组件
 *
 * 结构：
 *   Box (fillMaxWidth background=backgroundColor)
 *   ├── 可选背景图片 (imageUrl)
 *   └── Column (fillMaxWidth)
 *         ├── KVToolbar
 *         ├── Row (标题 + label，右侧操作图标)
 *         ├── 可选自定义内容
 *         └── 可选底部分割线
 */
@Composable
fun KVToolbarLarge(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    label: String? = null,
    imageUrl: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    isElevated: Boolean = false,
    backgroundColor: Color = AppColors.background,
    contentColor: Color = AppColors.background,
    topPadding: Dp = 16.dp,
    bottomPadding: Dp = 8.dp,
    iconCount: Int? = null,
    showDivider: Boolean = true,
    logo: Painter = painterResource(R.drawable.ic_logo),
    showLogo: Boolean = true,
    textColor: Color = AppColors.text,
    items: List<ToolbarItem> = emptyList(),
    enabled: Boolean = false,
    onBack: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Box stacks its children in declaration order, so each later child is drawn over the earlier
    // ones.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
    ) {
        // With a null imageUrl only the plain backgroundColor shows behind the column.
        if (imageUrl != null) {
            // matchParentSize sizes the image to the Box only after the other children are
            // measured, so the image never makes the header taller than its content.
            KvAsyncImage(
                url = imageUrl,
                modifier = Modifier.matchParentSize(),
                contentScale = contentScale
            )
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            // The toolbar's background comes from contentColor, not backgroundColor, and onBack is
            // passed through unchanged, including when it is null.
            AppToolbar(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = contentColor,
                showIcon = showLogo,
                icon = logo,
                titleColor = textColor,
                onBackClick = onBack
            )

            // The horizontal inset is fixed at 16dp, while the vertical gaps come from topPadding
            // and bottomPadding (16dp and 8dp by default).
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = topPadding, bottom = bottomPadding)
            ) {
                // weight(1f) gives the text column all the width the icons leave over, which
                // pushes the icons to the row's right end.
                Column(modifier = Modifier.weight(1f)) {
                    // A null title is shown as an empty string rather than removing the Text.
                    Text(
                        text = title ?: "",
                        style = TextStyle(
                            color = textColor,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppFontFamily,
                            lineHeight = 30.sp
                        )
                    )

                    // label 仅在没有 subtitle 时显示
                    if (subtitle != null || label != null) {
                        // subtitle takes priority: subtitle "A" with label "B" shows "A", while a
                        // null subtitle with label "B" shows "B".
                        Text(
                            text = subtitle ?: label.orEmpty(),
                            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                            style = TextStyle(
                                color = textColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }

                // Icons appear in list order, and an empty list shows none. The circle clip gives
                // the ripple a round shape, and each click calls that item's action.
                items.forEach { item ->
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

            // Caller content goes between the title row and the divider and inherits the column's
            // full width.
            if (content != null) content()

            // 底部分割线
            if (showDivider) {
                // The divider color is fixed to AppColors.divider and does not follow textColor.
                Divider(thickness = 1.dp, color = AppColors.divider)
            }
        }
    }
}
