/*
 * Wraps the Navigation Compose NavHost so callers pass a builder lambda while the graph is built
 * here and default transitions are supplied. The builder runs against a NavGraphBuilder created
 * from the controller's navigator provider, and the resulting graph goes to the library NavHost
 * along with the four transition lambdas. By default, forward navigation slides the new screen in
 * from the start edge while the old one fades out. Back navigation fades the revealed screen in
 * while the popped one slides out toward the end edge. All four animations last 200 ms with
 * FastOutSlowInEasing.
 */
package app.ui.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

/**
 * Each transition parameter can be replaced on its own; any that is not passed keeps the slide or
 * fade default listed in its lambda.
 */
@Composable
fun NavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    route: String? = null,
    enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        enterSlide()
    },
    exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        exitFade()
    },
    popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        enterFade()
    },
    popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        exitSlide()
    },
    builder: (NavGraphBuilder) -> Unit,
) {
    // The graph is rebuilt only when its destination, route or builder changes
    val graph = remember(startDestination, route, builder) {
        // apply runs the caller's builder, which registers destinations on this builder, and
        // build() then turns them into the NavGraph that is remembered.
        NavGraphBuilder(navController.navigatorProvider, startDestination, route)
            .apply(builder).build()
    }

    // The fully qualified name reaches the library composable, because this file's own function is
    // also named NavHost.
    androidx.navigation.compose.NavHost(
        navController = navController,
        graph = graph,
        modifier = modifier,
        contentAlignment = contentAlignment,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition
    )
}

/**
 * SlideDirection.Start follows layout direction, so the entering screen comes from the left in
 * left-to-right layouts and from the right in right-to-left ones.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterSlide() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(200, easing = FastOutSlowInEasing))

/**
 * Only opacity changes, so the outgoing screen stays in place while the new one slides over it.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitFade() =
    fadeOut(animationSpec = tween(200, easing = FastOutSlowInEasing))

/**
 * Used on back navigation, so the revealed screen appears in place instead of sliding.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterFade() =
    fadeIn(animationSpec = tween(200, easing = FastOutSlowInEasing))

/**
 * Mirrors enterSlide: the popped screen leaves toward the End edge, the side opposite to where it
 * entered.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitSlide() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(200, easing = FastOutSlowInEasing))
