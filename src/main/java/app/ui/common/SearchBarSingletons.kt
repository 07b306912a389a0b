/*
 * Holds fixed composable lambdas as object fields, so each one is built once and the same instance
 * is handed out on every use. Three draw a search-bar icon, and three render KVSearchBarContent
 * with no-op click handlers and slightly different settings.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import B1.z0_2
import theme.AppColors

object SearchBarSingletons {
    /**
     * Leading search icon with a null content description, inset 16 dp from the start edge.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.kv_icon_search),
            null,
            tint = AppColors.iconPrimary(),
            modifier = Modifier.padding(start = 16.dp),
        )
    }

    /**
     * Voice-search icon drawn in the secondary icon tint, with no padding of its own.
     */
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.kv_icon_voice_search),
            null,
            tint = AppColors.iconSecondary(),
        )
    }

    /**
     * Close icon in the secondary tint, also with a null content description.
     */
    val `lambda-3`: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.kv_icon_close_background),
            null,
            tint = AppColors.iconSecondary(),
        )
    }

    /**
     * Enabled bar with the default remaining arguments; its clicks do nothing.
     */
    val `lambda-4`: @Composable () -> Unit = {
        KVSearchBarContent(
            modifier = Modifier.background(z0_2.b.a()),
            onLeadingClick = {},
            onTrailingClick = {},
            enabled = true,
        )
    }

    /**
     * Same as lambda-4 except that singleLine is false, so the text may wrap.
     */
    val `lambda-5`: @Composable () -> Unit = {
        KVSearchBarContent(
            modifier = Modifier.background(z0_2.b.a()),
            onLeadingClick = {},
            onTrailingClick = {},
            enabled = true,
            singleLine = false,
        )
    }

    /**
     * Same as lambda-4 but starts with a non-empty query, showing the filled state.
     */
    val `lambda-6`: @Composable () -> Unit = {
        KVSearchBarContent(
            modifier = Modifier.background(z0_2.b.a()),
            onLeadingClick = {},
            onTrailingClick = {},
            enabled = true,
            query = "hello world",
        )
    }
}
