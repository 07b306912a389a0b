package app.ui.uimodel

import androidx.compose.ui.unit.dp

/** The app's shared sizes. */
object AppDimens {
    val cornerRadius = 10.dp
}
