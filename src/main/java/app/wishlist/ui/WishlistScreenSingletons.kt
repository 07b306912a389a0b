/*
 * Holds a shared composable lambda that draws the empty-wishlist icon at full width; its String
 * parameter is ignored and the icon has no content description.
 */
package app.wishlist.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import nl.brisavio.customer.app.R

object WishlistScreenSingletons {

    // Full-width empty wishlist icon
    val lambda1: @Composable (String) -> Unit = {
        Icon(
            painterResource(R.drawable.ic_empty_wishlist),
            null,
            Modifier.fillMaxWidth(),
        )
    }
}
