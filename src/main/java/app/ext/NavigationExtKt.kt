package app.ext

import android.os.Bundle
import t3.F_2
import t3.r_2
import t3.y_2

fun r_2.navigateTo(
    destinationOrAction: Int,
    args: Bundle? = null,
    navOptionsBuilder: F_2.a_2 = F_2.a_2(),
    isModal: Boolean = false
) {
    if (isModal) {
        navOptionsBuilder.applyModalAnimations()
    } else {
        navOptionsBuilder.applySlideAnimations()
    }

    // A default builder is created per call, so its animations don't leak into other calls.
    T(
        destinationOrAction,
        args,
        navOptionsBuilder.a()
    )
}

fun r_2.navigateToDirections(
    directions: y_2,
    navOptionsBuilder: F_2.a_2 = F_2.a_2()
) {
    // Directions always get slide animations.
    Z(
        directions,
        navOptionsBuilder
            .applySlideAnimations()
            .a()
    )
}

fun r_2.navigateClearingStack(
    destinationOrAction: Int
) {
    // Fresh builder, so no animations and no args.
    T(
        destinationOrAction,
        null,
        F_2.a_2()
            .d(true)
            .a()
    )
}

// Enter, exit, pop-enter and pop-exit animation resource ids.
fun F_2.a_2.applySlideAnimations(): F_2.a_2 =
    this.b(2130772000)
        .c(2130772001)
        .e(2130771999)
        .f(2130772002)

/**
 * Pop animations reuse the enter and exit ids.
 */
fun F_2.a_2.applyModalAnimations(): F_2.a_2 =
    this.b(2130772004)
        .c(2130772003)
        .e(2130772004)
        .f(2130772003)

fun F_2.a_2.applyFadeAnimations(): F_2.a_2 =
    this.b(2130771996)
        .c(2130771997)
        .e(2130771996)
        .f(2130771997)
