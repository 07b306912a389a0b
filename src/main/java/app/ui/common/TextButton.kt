/*
 * Renders a text-only button through ButtonLayout, passing transparent container, stroke, content
 * and glint colours so only the label shows. A shared interaction source tracks presses, and the
 * label colour switches between color and pressedColor while the button is held down.
 */
package app.ui.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    color: Color = AppColors.buttonText(),               // 文字颜色
    pressedColor: Color = AppColors.buttonTextPressed(), // 按下时的文字颜色
    enabled: Boolean = true,
    cornerRadius: Dp = 24.dp,
    onClick: () -> Unit
) {
    // 1. 获取按下状态
    val interactionSource = remember { MutableInteractionSource() }
    // ButtonLayout receives this same interactionSource, so presses on that button drive isPressed
    // here. remember keeps the source across recompositions, so the pressed state is not lost on
    // redraw.
    val isPressed by interactionSource.collectIsPressedAsState()

    // A caller's textStyle replaces the whole default style, but its colour is always overwritten
    // below. For example, a red style passed in still shows color, or pressedColor while held.
    val finalTextStyle = textStyle ?: TextStyle(
        fontSize = 21.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamilies.primary(),
        textAlign = TextAlign.Center,
        lineHeight = 24.sp
    )

    // 根据按下状态覆盖颜色
    val actualTextStyle = finalTextStyle.copy(
        color = if (isPressed)
            pressedColor
        else
            color
    )


    // 2. 渲染按钮
    ButtonLayout(
        text = text,
        textStyle = actualTextStyle,  // ✨ 用动态计算的样式

        modifier = modifier,

        containerColor = Color.Transparent,
        strokeColor = Color.Transparent,
        contentColor = Color.Transparent,

        glintColor = Color.Transparent,
        enabled = enabled,

        cornerRadius = cornerRadius,
        interactionSource = interactionSource,

        onClick = onClick
    )
}
