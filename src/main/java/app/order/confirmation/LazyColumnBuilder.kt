package app.order.confirmation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class LazyColumnBuilder(
    private val state: OrderConfirmationState,
    private val onValue: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val selectedCount: MutableState<Int>,
    private val onReset: () -> Unit,
    private val onAction: (ConfirmationAction) -> Unit
) {

    /**
     * Items are added in display order, so this sequence is the on-screen order.
     */
    fun LazyListScope.buildContent() {
        item { getHeaderSpacer() }
        item { getTitleText(state) }
        item { getDetailsSpacer() }

        // A null list renders no product rows; the surrounding items still appear.
        val items = state.items ?: emptyList()
        items(
            count = items.size
        ) { idx ->
            ProductItemContent(
                items = items,
                state = state,
                onValue = onValue,
                isExpanded = isExpanded,
                selectedCount = selectedCount
            ).renderItem(idx)
        }

        item { getDivider() }
        item { ActionButtonItem(onReset = onReset) }

        // Missing data falls back to 0 for both values.
        val deliveryDays = state.data?.days ?: 0
        val deliveryMode = state.data?.mode ?: 0

        // Exactly one of these two items is always added.
        if (state.isMember) {
            item {
                BecomeMemberItem(
                    days = deliveryDays,
                    onAction = onAction,
                    mode = deliveryMode
                )
            }
        } else {
            item {
                NewsletterItem(onAction = onAction)
            }
        }

        // This check is separate from the member branch, so both newsletter items can appear
        // together.
        if (!state.isNewsletter) {
            item {
                MemberNewsletterItem(onAction = onAction)
            }
        }

        if (state.hasBenefits) {
            item {
                BenefitsItem(state = state, onAction = onAction)
            }
        }

        item { getBottomSpacer() }
        item { getFooterSpacer() }
    }
}
