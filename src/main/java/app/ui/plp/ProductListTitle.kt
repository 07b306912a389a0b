/*
 * Shows the header title as centred bold 16 sp text that joins a shared-element transition under
 * the key "title". Elements with matching keys in the given SharedTransitionScope can then animate
 * between screens as the animationScope content enters or exits.
 */
package app.ui.plp

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@OptIn(ExperimentalSharedTransitionApi::class)
internal class ProductListTitle(
    private val state: ProductListViewModel.ProductListHeaderUiState,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animationScope: AnimatedVisibilityScope,
) {
    @Composable
    fun renderTitle() {
            // Null, empty and whitespace-only titles render nothing, so no shared element is
            // registered. The check also lets state.title be passed below as a non-null String.
            if (!state.title.isNullOrBlank()) {
                // with puts the SharedTransitionScope in receiver position, which makes
                // sharedElement and rememberSharedContentState callable.
                with(sharedTransitionScope) {
                    Text(
                        text = state.title,
                        modifier =
                            Modifier.sharedElement(
                                rememberSharedContentState("title"),
                                animationScope,
                            ),
                        style =
                            TextStyle(
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.default(),
                                fontWeight = FontWeight(700),
                                color = AppColors.text,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                            ),
                    )
                }
            }
    }
}
