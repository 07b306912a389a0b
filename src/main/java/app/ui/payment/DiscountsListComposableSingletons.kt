/*
 * Holds a shared composable lambda for a lazy list item that draws the discounts banner icon with
 * 32 dp of top padding.
 */
package app.ui.payment

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The suppression lets the lambda names stand despite the lint's property naming rule.
 */
@Suppress("ktlint:standard:property-naming")
internal object DiscountsListComposableSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        Icon(
            painter = painterResource(id = 2131165441),
            contentDescription = "discounts banner",
            tint = Color.Companion.f(),
            modifier = Modifier.padding(top = 32.dp),
        )
    }
}
