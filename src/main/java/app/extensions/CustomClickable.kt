package app.extensions

import androidx.compose.ui.Modifier
import app.ui.utils.clickableRippleEffect

/** A click with the app's ripple. */
fun Modifier.customClickable(onClick: () -> Unit): Modifier = clickableRippleEffect(onClick)
