/*
 * Wraps Compose Navigation's NavHost so every screen of the app shares one setup: the caller's
 * controller, start route, modifier and graph builder pass straight through, and only the
 * transitions are fixed here.
 */
package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

/** The app's navigation host: the graph's routes without transition animations. */
@Composable
fun AppNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    builder: NavGraphBuilder.() -> Unit,
) {
    // NavHost's pop transitions default to the enter and exit ones, so going back is also
    // unanimated.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        enterTransition = { androidx.compose.animation.EnterTransition.None },
        exitTransition = { androidx.compose.animation.ExitTransition.None },
        builder = builder,
    )
}
