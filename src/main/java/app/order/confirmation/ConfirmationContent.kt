/*
 * Places a LazyColumn inside an enclosing ConstraintLayout, stretched from the parent's top to the
 * top of the button reference. It hands its rows to LazyColumnBuilder together with the state and
 * callbacks. Both references must come from layoutScope.
 */
package app.order.confirmation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ConfirmationContent(
    private val layoutScope: ConstraintLayoutScope,
    private val listRef: ConstrainedLayoutReference,
    private val buttonRef: ConstrainedLayoutReference,
    private val state: OrderConfirmationState,
    private val onValue: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val selectedCount: MutableState<Int?>,
    private val onReset: () -> Unit,
    private val onAction: (ConfirmationAction) -> Unit
){

    @Composable
    fun renderContent() {
        with(layoutScope) {
            LazyColumn(
                modifier = Modifier.constrainAs(listRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(buttonRef.top)
                }
            ) {
                // buildContent is an extension of LazyListScope declared inside LazyColumnBuilder.
                // It therefore needs two receivers at once: the builder, supplied here by with,
                // and the LazyListScope from the LazyColumn lambda.
                with(
                    LazyColumnBuilder(
                        state = state,
                        onValue = onValue,
                        isExpanded = isExpanded,
                        selectedCount = selectedCount,
                        onReset = onReset,
                        onAction = onAction
                    )
                ) {
                    buildContent()
                }
            }
        }
    }
}
