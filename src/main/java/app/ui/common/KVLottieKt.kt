/*
 * Plays a Lottie animation from a raw resource and calls onFinished once progress passes 0.9,
 * shortly before the end.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun KVLottie(
    modifier: Modifier = Modifier,
    rawRes: Int,
    onFinished: () -> Unit = { }
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    val progress by animateLottieCompositionAsState(composition)
    // The effect is keyed on progress, so it relaunches with each new value and checks the value
    // captured for that key.
    LaunchedEffect(progress) {
        if (progress > 0.9f) onFinished() // Notify shortly before the animation ends
    }

    // Progress is passed as a lambda, so the animation reads the current state each time it draws.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier
    )
}
