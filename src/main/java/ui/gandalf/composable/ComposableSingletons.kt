/*
 * Holds two composable lambdas that draw a play icon and a pause icon. Both icons use the same
 * on-primary tint and have no content description. As object properties, each lambda is created
 * once and then reused wherever it is referenced.
 */
package ui.gandalf.composable

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import app.R

internal object ComposableSingletons {
    internal val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.kv_ic_play),
            contentDescription = null,
            tint = colorResource(R.color.kvf_color_onPrimary)
        )
    }
    internal val lambda2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.kv_ic_pause),
            contentDescription = null,
            tint = colorResource(R.color.kvf_color_onPrimary)
        )
    }
}
