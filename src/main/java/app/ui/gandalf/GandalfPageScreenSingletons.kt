/*
 * Holds a shared composable content lambda that draws nothing.
 */
package app.ui.gandalf

import androidx.compose.runtime.Composable

object GandalfPageScreenSingletons {
    val content: @Composable () -> Unit = {}
}
