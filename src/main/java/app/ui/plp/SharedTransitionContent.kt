/*
 * Animates the list header between its unscrolled and scrolled layouts. AnimatedContent keys on
 * the shared pageScrolled state, and for each state it builds a TitleAnimationContent and invokes
 * it with the animation scope and that state. Because pageScrolled.value is read here, this
 * composable subscribes to it, so flipping the flag elsewhere starts the transition.
 */
package app.ui.plp

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState

@OptIn(ExperimentalSharedTransitionApi::class)
internal class SharedTransitionContent(
    private val pageScrolled: MutableState<Boolean>,
    private val content: @Composable (@Composable (() -> Unit)?) -> Unit,
    private val headerState: ProductListHeaderUiState
) {
    @Composable
    operator fun invoke(
        sharedTransitionScope: SharedTransitionScope
    ) {
        renderSharedTransition(
            sharedTransitionScope
        )
    }

    @Composable
    private fun renderSharedTransition(
        sharedTransitionScope: SharedTransitionScope
    ) {
        AnimatedContent(
            targetState = pageScrolled.value,
            label = "pageScrolledTransition"
        ) { scrolled ->
            TitleAnimationContent(
                content,
                headerState,
                sharedTransitionScope
            )(this, scrolled)
        }
    }
}
