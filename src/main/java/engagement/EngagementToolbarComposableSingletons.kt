/*
 * Holds two fixed composable lambdas for the engagement toolbar. One is a back-arrow icon padded
 * 16 dp from the start and drawn in the drawable's own colors, since the tint is unspecified; the
 * other is an empty spacer. As object vals, each lambda is created once and reused.
 */
package engagement

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import nl.brisavio.customer.R
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object EngagementToolbarComposableSingletons {
    val toolbarLambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back_arrow),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            tint = Color.Unspecified
        )
    }

    val toolbarLambda2: @Composable () -> Unit = {
        Spacer(modifier = Modifier)
    }
}
