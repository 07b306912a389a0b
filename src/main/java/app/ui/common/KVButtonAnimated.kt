/*
 * Draws a pill-shaped clickable button with text and an optional icon. After a click it can lock
 * itself and lay a Loading overlay over its content until the caller sets showConfirmation. It
 * then shows a confirmation overlay and, after two seconds, calls onDelayComplete. The clicked
 * flag is local and remembered, while showConfirmation belongs to the caller, so the caller drives
 * the step from loading to confirmation. The pressed state of a shared interaction source picks
 * the background color.
 */
package app.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.delay
import androidx.compose.material.ripple
import theme.ButtonBackground
import theme.ButtonIconTint
import theme.ConfirmationBackground

@Composable
fun KVAnimatedButton(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    disabledBackground: Color = ButtonBackground,
    background: Color? = null,
    icon: Painter? = null,
    iconTint: Color = ButtonIconTint,
    horizontalPadding: Dp = 24.dp,
    height: Dp = 48.dp,
    showConfirmation: Boolean = false,
    disableAfterClick: Boolean = true,
    onClick: (() -> Unit)? = null,
    onDelayComplete: (() -> Unit)? = null,
) {
    // The same source is passed to clickable below, so isPressed reflects real touches on this
    // button.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Set on click when disableAfterClick is true. It blocks further onClick calls and shows
    // Loading, and is only cleared when showConfirmation turns true, so a caller that never
    // confirms leaves the button locked.
    val clicked = remember { mutableStateOf(false) }

    // Keyed on showConfirmation, so the effect restarts on every change. If showConfirmation goes
    // back to false within the 2000 ms, the running delay is cancelled and onDelayComplete is
    // skipped.
    LaunchedEffect(showConfirmation) {
        if (!showConfirmation) return@LaunchedEffect
        // Clearing the flag re-enables clicks once confirmation shows, and Loading is already
        // hidden by its !showConfirmation condition.
        clicked.value = false

        delay(2000L)

        // Runs at most once per false-to-true change of showConfirmation, and only if the button
        // stays composed for the full delay.
        onDelayComplete?.invoke()
    }

    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(100.dp))
                .clickable(interactionSource = interactionSource, indication = ripple()) {
                    // With onClick null, a tap still ripples but does nothing. With
                    // disableAfterClick false, every tap calls onClick again.
                    if (onClick != null && !clicked.value) {
                        if (disableAfterClick) {
                            clicked.value = true
                        }
                        onClick.invoke()
                    }
                }.background(
                    color =
                        if (isPressed && background != null) {
                            background
                        } else {
                            disabledBackground
                        },
                ).height(height)
                .padding(horizontal = horizontalPadding),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                textAlign = TextAlign.Center,
                style = textStyle,
            )
            icon?.let {
                Icon(
                    painter = it,
                    contentDescription = "Acme button",
                    modifier =
                        Modifier
                            .padding(
                                start = 4.dp,
                                top = 4.dp,
                            ).align(Alignment.CenterVertically),
                    tint = iconTint,
                )
            }
        }

        // Both conditions are needed so the spinner covers the button between the click and
        // confirmation, then hides as soon as confirmation appears.
        AnimatedVisibility(
            visible = clicked.value && !showConfirmation,
        ) {
            Loading(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .background(disabledBackground),
                color = Color.White,
            )
        }

        // It is declared after Loading, so within the Box it is drawn on top of it.
        AnimatedVisibility(
            visible = showConfirmation,
        ) {
            KVConfirmationIcon(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .background(ConfirmationBackground),
            )
        }
    }
}
