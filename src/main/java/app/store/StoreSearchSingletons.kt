/*
 * Holds composable lambdas, each created once as a property of this object, that draw fixed 22dp
 * icons with a null content description. The button lambda reuses the search icon lambda as its
 * content, so both draw the same search icon.
 */
package app.store

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.app.R
import theme.AppColors

internal object StoreSearchSingletons {
    /**
     * Draws the search drawable with the secondary icon tint; the null content description means
     * accessibility services do not announce the icon.
     */
    val storeSearchIconLambda: @Composable () -> Unit = @Composable {
        val painter = painterResource(R.drawable.ic_search)
        val tint = AppColors.secondaryIcon()
        val modifier = Modifier.size(22.dp)
        Icon(
            painter,
            null,
            modifier,
            tint
        )
    }

    /**
     * The click handler is an empty lambda, so pressing the button changes nothing.
     */
    val emptyClickLambda: @Composable () -> Unit = @Composable {
        val onClick = { }
        IconButton(
            onClick = onClick,
            content = storeSearchIconLambda
        )
    }

    /**
     * Uses the primary icon tint rather than the secondary one used by the search icon.
     */
    val paddedIconTintLambda: @Composable () -> Unit = @Composable {
        val painter = painterResource(R.drawable.ic_arrow_forward)
        val tint = AppColors.primaryIcon()
        val modifier = Modifier.size(22.dp)
        Icon(
            painter,
            null,
            modifier,
            tint
        )
    }

    /**
     * Clipping to CircleShape after sizing trims the GPS drawable to a 22dp circle, cutting off
     * any corners.
     */
    val paddedIconFillLambda: @Composable () -> Unit = @Composable {
        val painter = painterResource(R.drawable.ic_gps)
        val tint = AppColors.primaryIcon()
        val modifier = Modifier.size(22.dp).clip(CircleShape)
        Icon(
            painter,
            null,
            modifier,
            tint
        )
    }
}
