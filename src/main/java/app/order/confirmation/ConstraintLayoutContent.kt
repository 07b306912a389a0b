/*
 * Lays out the order confirmation screen inside a ConstraintLayout scope as a scrolling list of
 * order content with a shadowed button box below it. renderLayout creates both references first,
 * because the list's bottom links to the button's top and the button box is constrained through
 * ParentConstraints. Every callback and both shared expansion states go to the list, except
 * onExtra, which only the button fires.
 */
package app.order.confirmation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.ui.common.AppButton
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies

class ConstraintLayoutContent(
    private val layoutScope: ConstraintLayoutScope,
    private val state: OrderConfirmationState,
    private val onAction: (ConfirmationAction) -> Unit,
    private val onReset: () -> Unit,
    private val onValue: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val selectedCount: MutableState<Int?>,
    private val onExtra: () -> Unit,
){

    /**
     * The opt-in covers LocalOverscrollConfiguration, which the Compose foundation library marks
     * as experimental.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun renderLayout() {
        // Destructuring takes the first two references from createRefs. The list and the button
        // box must share these same objects for the list's bottom-to-button-top link to resolve.
        val (listRef, buttonRef) = layoutScope.createRefs()
        // The list is shown without an overscroll effect
        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
            ConfirmationContent(
                layoutScope = layoutScope,
                listRef = listRef,
                buttonRef = buttonRef,
                state = state,
                onValue = onValue,
                isExpanded = isExpanded,
                selectedCount = selectedCount,
                onReset = onReset,
                onAction = onAction
            ).renderContent()
        }
        with(layoutScope) {
            // This box's placement and visibility come entirely from ParentConstraints. The list
            // above depends on this box's top edge for its own bottom.
            Box(
                modifier = Modifier
                    .shadow(elevation = 8.dp, spotColor = Color.Gray)
                    .constrainAs(buttonRef) { ParentConstraints.applyConstraints(this) }
            ) {
                val text = stringResource(id = R.string.free_delivery)
                // The label is read from string resources on each composition, and clicks go only
                // to onExtra, never to onAction.
                AppButton(
                    text = text,
                    style = TextStyle(
                        color = AppColors.primary,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.default,
                        lineHeight = 24.sp
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    backgroundColor = AppColors.buttonBackground,
                    onClick = onExtra
                )
            }
        }
    }
}
