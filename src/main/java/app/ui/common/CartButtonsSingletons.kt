/*
 * Holds two composable lambdas that each draw a 24 dp drawable icon, one with musical notes and
 * one with a clock. Because they are object fields, each lambda is created once and the same
 * instance is shared by every caller.
 */
package app.ui.common

import app.R
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object CartButtonsSingletons {

    /**
     * Color.Unspecified as tint keeps the drawable's own colors, and a null contentDescription
     * leaves the icon out of accessibility output.
     */
    val cartButtonsLambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_musical_notes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }

    /**
     * Same as cartButtonsLambda1 except for the drawable.
     */
    val cartButtonsLambda2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_clock),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }
}
