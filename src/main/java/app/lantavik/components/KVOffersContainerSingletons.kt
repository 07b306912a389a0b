/*
 * Holds shared composable lambdas: two that draw nothing in a ColumnScope, and one that draws the
 * currency icon with start padding and ignores its String argument.
 */
package app.lantavik.components

import app.R
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object KVOffersContainerSingletons {
    internal val lambda1: @Composable ColumnScope.() -> Unit = {}

    /**
     * A Color.Unspecified tint leaves the drawable in its own colors instead of tinting it.
     */
    internal val lambda2: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_currency_local_bounty),
            contentDescription = "heart",
            modifier = Modifier.padding(start = 8.dp),
            tint = Color.Unspecified,
        )
    }

    internal val lambda3: @Composable ColumnScope.() -> Unit = {}
}
