/*
 * Style and optional tap action for a text segment.
 */
package app.ui.utils

import androidx.compose.ui.graphics.Color
import theme.AppColors

data class SpannableTextParams(
    val color: Color = AppColors.primary,
    val isUnderlined: Boolean = true,
    val onClick: (() -> Unit)? = null,
)
