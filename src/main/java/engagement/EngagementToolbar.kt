/*
 * Builds a Material 3 top app bar whose title and icon content come from lambdas held in
 * EngagementToolbarComposableSingletons; only the navigation icon button is wired, and tapping it
 * calls onClose.
 */
package engagement

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The campaign page's bar: a close (back) button and no title. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EngagementToolbar(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
) {
    // TopAppBar is marked experimental in Material 3, hence the opt-in on this function.
    TopAppBar(
        modifier = modifier,
        title = EngagementToolbarComposableSingletons.toolbarLambda2,
        navigationIcon = { IconButton(onClick = onClose) { EngagementToolbarComposableSingletons.toolbarLambda1() } },
    )
}
