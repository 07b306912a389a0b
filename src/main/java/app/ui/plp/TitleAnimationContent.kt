/*
 * Lays out the list title for one state of the header animation. When unscrolled, the caller's
 * content is given no slot, and the title text, if present, sits below it at 24sp and bold weight.
 * When scrolled, the title is handed into the content's slot through ProductListTitle instead. The
 * unscrolled title Text is tagged with the shared element key "title" in the SharedTransitionScope
 * passed in from SharedTransitionContent, tied to the current AnimatedContentScope.
 */
package app.ui.plp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import theme.AppColors
import app.ui.theme.AppFonts

@OptIn(ExperimentalSharedTransitionApi::class)
internal class TitleAnimationContent(
    private val content: @Composable (@Composable (() -> Unit)?) -> Unit,
    private val headerState: ProductListHeaderUiState,
    private val scope: SharedTransitionScope
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        pageScrolled: Boolean
    ) {
        renderAnimatedContent(
            animatedContentScope,
            pageScrolled
        )
    }

    @Composable
    private fun renderAnimatedContent(
        animatedContentScope: AnimatedContentScope,
        pageScrolled: Boolean
    ) {
        if (!pageScrolled) {
            Column(modifier = Modifier) {
                // Passing null means the content gets no title slot in the unscrolled layout.
                content(null)
                val title = headerState.title
                // With a null title, only the content renders, and this state has no shared
                // element at all.
                if (title != null) {
                    Text(
                        text = title,
                        modifier = with(scope) {
                            // The padding is 16dp on both sides, 16dp above and 8dp below. Since
                            // sharedElement comes after the padding in the chain, the padding lies
                            // outside the shared element's bounds.
                            Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 16.dp, bottom = 8.dp)
                                .sharedElement(
                                    rememberSharedContentState("title"),
                                    animatedContentScope
                                )
                        },
                        style = TextStyle(
                            color = AppColors.TitleText,
                            fontSize = 24.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFonts.Primary,
                            lineHeight = 30.sp
                        )
                    )
                }
            }
        } else {
            // Once the page is scrolled, the title moves into the content's slot
            content {
                // A new ProductListTitle is built on each recomposition of the slot and drawn
                // directly through renderTitle, using the same shared transition and animation
                // scopes as the unscrolled Text.
                ProductListTitle(
                    headerState,
                    scope,
                    animatedContentScope
                ).renderTitle()
            }
        }
    }
}
