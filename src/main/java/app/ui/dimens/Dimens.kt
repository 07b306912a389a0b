package app.ui.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity

/** A size in sp as a number of dp at the current font scale. */
@Composable
fun spToDp(sp: Float): Float = sp * LocalDensity.current.fontScale
