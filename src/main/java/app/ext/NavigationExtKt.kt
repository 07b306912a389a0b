/*
 * Wraps NavController navigation so that calls carry transition options. navigateTo picks modal or
 * slide animations, navigateToDirections always slides, and navigateClearingStack resets the back
 * stack without setting animations. The builder extensions set all four transition resources and
 * return the builder for chaining.
 */
package app.ext

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

fun NavController.navigateTo(
    destinationOrAction: Int,
    args: Bundle? = null,
    navOptionsBuilder: NavOptions.Builder = NavOptions.Builder(),
    isModal: Boolean = false
) {
    // The caller's builder is changed in place, so options it already holds are kept, but any
    // animations it held are overwritten.
    if (isModal) {
        navOptionsBuilder.applyModalAnimations()
    } else {
        navOptionsBuilder.applySlideAnimations()
    }

    navigate(
        destinationOrAction,
        args,
        navOptionsBuilder.build()
    )
}

fun NavController.navigateToDirections(
    directions: NavDirections,
    navOptionsBuilder: NavOptions.Builder = NavOptions.Builder()
) {
    navigate(
        directions,
        navOptionsBuilder
            .applySlideAnimations()
            .build()
    )
}

fun NavController.navigateClearingStack(
    destinationOrAction: Int
) {
    // Popping up to the graph id inclusively empties the back stack. Single-top avoids stacking a
    // second copy of the destination.
    navigate(
        destinationOrAction,
        null,
        NavOptions.Builder()
            .setPopUpTo(graph.id, true)
            .setLaunchSingleTop(true)
            .build()
    )
}

// Enter, exit, pop-enter and pop-exit animation resource ids.
fun NavOptions.Builder.applySlideAnimations(): NavOptions.Builder =
    this.setEnterAnim(2130772000)
        .setExitAnim(2130772001)
        .setPopEnterAnim(2130771999)
        .setPopExitAnim(2130772002)

/**
 * Pop-enter reuses the enter animation and pop-exit reuses the exit animation, so going back plays
 * the same pair.
 */
fun NavOptions.Builder.applyModalAnimations(): NavOptions.Builder =
    this.setEnterAnim(2130772004)
        .setExitAnim(2130772003)
        .setPopEnterAnim(2130772004)
        .setPopExitAnim(2130772003)

fun NavOptions.Builder.applyFadeAnimations(): NavOptions.Builder =
    this.setEnterAnim(2130771996)
        .setExitAnim(2130771997)
        .setPopEnterAnim(2130771996)
        .setPopExitAnim(2130771997)
