/*
 * Keeps one shared composable lambda that draws ButtonContainerLambda's content, for reuse as a
 * button row body.
 */
package app.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object SingletonLambdas {
    val buttonContainerLambda: @Composable RowScope.() -> Unit = {
        with(ButtonContainerLambda)
        {
            content()
        }
    }
}
