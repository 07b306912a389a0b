/*
 * Holds a composable that only draws the shared drag handle.
 */
package app.enrollment

import androidx.compose.runtime.Composable
import app.ui.common.KVDragHandle

object BecomeMemberScreenSingletons {
    val composableContent: @Composable () -> Unit = {
        KVDragHandle()
    }
}
