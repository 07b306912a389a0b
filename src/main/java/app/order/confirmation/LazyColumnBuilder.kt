/*
 * Builds a fixed sequence of lazy list items for the confirmation screen: header spacer, item
 * list, title, one row per order group, divider and reset button. After those come the
 * loyalty-dependent cards, the details and a bottom spacer. Membership and newsletter flags in the
 * state choose which cards appear, and all product rows share the expansion state passed in.
 */
package app.order.confirmation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class LazyColumnBuilder(
    private val state: OrderConfirmationState,
    private val onValue: (String) -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val selectedCount: MutableState<Int?>,
    private val onReset: () -> Unit,
    private val onAction: (ConfirmationAction) -> Unit
) {

    fun LazyListScope.buildContent() {
        item(content = OrderConfirmationComposables.headerSpacer)
        item { ItemListContent(orderConfirmationState = state) }
        item(content = OrderConfirmationComposables.titleText)

        // An empty list renders no product rows; the surrounding items still appear.
        val items = state.orderGroups
        // Row indexes run from 0 to size - 1, so each ProductItemContent lookup stays within the
        // same list captured above.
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

        item(content = OrderConfirmationComposables.divider)
        item { ActionButtonItem(action = onReset) }

        // Without a user or an order both values are 0.
        val points = state.pointsBalance
        val productCount = state.productCount

        // Exactly one of these two items is always added: the club card for those not in it yet.
        if (!state.isLoyalty) {
            item {
                BecomeMemberItem(action = onAction)
            }
        } else {
            item {
                NewsletterItem(action = onAction)
            }
        }

        // For example, isLoyalty true with newsletterActive false adds NewsletterItem,
        // MemberNewsletterItem and BenefitsItem. With isLoyalty false and newsletterActive true,
        // only BecomeMemberItem is added.
        if (!state.newsletterActive) {
            item {
                MemberNewsletterItem(orderConfirmationState = state, action = onAction)
            }
        }

        if (state.isLoyalty) {
            item {
                BenefitsItem(index = points, action = onAction, count = productCount)
            }
        }

        item(content = OrderConfirmationComposables.detailsContent)
        item(content = OrderConfirmationComposables.bottomSpacer)
    }
}
