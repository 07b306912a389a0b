// ConstraintLayout's helper tracking (helpersHashCode, reset) is internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import components.PrimaryButton
import theme.AppColors
import theme.FontFamilies

/**
 * 제약 레이아웃 기반 UI 본문을 렌더링한다.
 */
class ConstraintLayoutContent(
    private val measuredState: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onChanged: () -> Unit,
    private val isSingleGroup: Boolean,
    private val singleGroup: DeliveryOrderEntryGroupUiModel?,
    private val isThirdPartyGroup: Boolean,
    private val thirdPartyGroups: List<DeliveryOrderEntryGroupUiModel>?,
    private val isDigitalGroup: Boolean,
    private val digitalGroups: List<DeliveryOrderEntryGroupUiModel>?,
    private val isMixedPickup: Boolean,
    private val isMixedDelivery: Boolean,
    private val isMixedDigital: Boolean,
    private val isDigitalAndThirdParty: Boolean,
    private val state: CheckoutUiState,
    private val onItemSelected: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val onItemIgnored: () -> Unit,
    private val onSelectionChanged: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val onShopSelected: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val onProductsSelected: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val onNotifyCheck: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val onCommit: () -> Unit,
    private val selectionState: MutableState<DeliveryOrderEntryGroupUiModel?>,
    private val onGroupSelected: (DeliveryOrderEntryGroupUiModel) -> Unit,
    private val selectedGroupState: MutableState<DeliveryOrderEntryGroupUiModel?>,
    private val onBottomAction: () -> Unit
) {
    /**
     * Builds the checkout screen inside a ConstraintLayoutScope: a scrollable column of
     * order-group sections pinned above a bottom bar that holds the proceed button. One of the
     * boolean flags picks which mix of first-party, digital and third-party sections is shown.
     * Child callbacks write to two shared states: selectedGroupState receives the group a section
     * picks, and selectionState is cleared to null on dismiss. The scope is reset before any refs
     * are created, and its helpers hash is compared afterwards. If that hash changed during this
     * composition, onChanged is scheduled to run once the composition is applied.
     */
    @Composable
    operator fun invoke() {
        // Writes measuredState at the very start of every invocation, before the scope is touched.
        measuredState.value = Unit
        // Captures the helpers hash before reset so it can be compared with the value left after
        // this composition rebuilds the constraints.
        val startHash = scope.helpersHashCode
        // Clears the helpers recorded by the previous composition, so the refs created below start
        // from an empty scope rather than adding to the old ones.
        scope.reset()
        with(scope) {
            // Two refs are created on each call after reset, one for the scrolling content and one
            // for the bottom bar; they tie the two children together through the constraints
            // below.
            val (contentRef, bottomBarRef) = createRefs()
            // The column scrolls on its own state, while its height comes from the constraints, so
            // the scrollable area is exactly the space between the parent top and the bar.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .constrainAs(contentRef) {
                        // The top is linked to the parent and the bottom to the bar's top, so the
                        // content never extends under the button bar whatever the bar's measured
                        // height.
                        top.linkTo(parent.top)
                        bottom.linkTo(bottomBarRef.top)
                        // fillToConstraints makes the height equal the space between the two
                        // links; without it the column would size to its content and could overlap
                        // the bar.
                        height = Dimension.fillToConstraints
                    }
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The branches are checked in this fixed order and only the first true flag
                // renders, so if isSingleGroup and isMixedPickup are both true, only the
                // single-group content appears. If no flag is true, the column holds only the
                // trailing spacer.
                when {
                    // Single first-party group: only this branch passes state.isProfileCompleted
                    // to CheckoutFirstPartyItemContent; the mixed branches leave that argument
                    // out.
                    this@ConstraintLayoutContent.isSingleGroup -> {
                        // When singleGroup is null, nothing is rendered for this branch even
                        // though the flag is true.
                        singleGroup?.let { group ->
                            CheckoutFirstPartyItemContent(
                                Modifier.fillMaxWidth(),
                                state,
                                onItemSelected,
                                onItemIgnored,
                                onSelectionChanged,
                                onShopSelected,
                                { selectionState.value = null },
                                onProductsSelected,
                                onNotifyCheck,
                                onCommit,
                                state.isProfileCompleted
                            )
                        }
                    }
                    // Third-party only: the chosen group goes to selectedGroupState, dismissal
                    // clears selectionState, and onGroupSelected is forwarded unchanged.
                    this@ConstraintLayoutContent.isThirdPartyGroup -> {
                        // A null list skips the section entirely; an empty list is still passed
                        // through to ThirdPartyContent.
                        thirdPartyGroups?.let { groups ->
                            ThirdPartyContent(
                                Modifier.fillMaxWidth(),
                                state,
                                false,
                                false,
                                groups,
                                { selectedGroupState.value = it },
                                { selectionState.value = null },
                                onGroupSelected
                            )
                        }
                    }
                    // Digital only: DigitalContent gets false as its third argument here, while
                    // every mixed branch passes true.
                    this@ConstraintLayoutContent.isDigitalGroup -> {
                        digitalGroups?.let { groups ->
                            DigitalContent(
                                Modifier.fillMaxWidth(),
                                state,
                                false,
                                groups,
                                { selectedGroupState.value = it }
                            )
                        }
                    }
                    // Mixed pickup renders up to three sections in order: a header with
                    // first-party items, then digital groups, then third-party groups. Each
                    // section appears only if its source is non-null.
                    this@ConstraintLayoutContent.isMixedPickup -> {
                        singleGroup?.let { group ->
                            var title: String =
                                group.title
                            // Tapping the header stores this same first-party group in
                            // selectedGroupState, the state the other sections' onSelect callbacks
                            // also write.
                            DeliveryOrderGroupHeader(
                                Modifier.fillMaxWidth(),
                                title,
                                group,
                                { selectedGroupState.value = group }
                            )
                            // Header and items sit inside one let block, so both appear or neither
                            // does, depending on singleGroup.
                            CheckoutFirstPartyItemContent(
                                Modifier.fillMaxWidth(),
                                state,
                                onItemSelected,
                                onItemIgnored,
                                onSelectionChanged,
                                onShopSelected,
                                { selectionState.value = null },
                                onProductsSelected,
                                onNotifyCheck,
                                onCommit
                            )
                        }
                        // Digital groups come between the first-party block and the third-party
                        // block in the mixed pickup layout.
                        digitalGroups?.let { groups ->
                            DigitalContent(
                                Modifier.fillMaxWidth(),
                                state,
                                true,
                                groups,
                                { selectedGroupState.value = it }
                            )
                        }
                        // isDelivery comes from the current checkout type: a PICKUP selection
                        // gives false, and any other type gives true.
                        thirdPartyGroups?.let { groups ->
                            ThirdPartyContent(
                                modifier = Modifier.fillMaxWidth(),
                                state = state,
                                isDelivery = state.getSelectedType() != CheckoutType.PICKUP,
                                groups = groups,
                                onSelect = { selectedGroupState.value = it },
                                onDismiss = { selectionState.value = null },
                                onGroupSelected = onGroupSelected
                            )
                        }
                    }
                    // Mixed delivery uses the same first-party block as mixed pickup, followed
                    // only by third-party groups, with no digital section.
                    this@ConstraintLayoutContent.isMixedDelivery -> {
                        singleGroup?.let { group ->
                            var title: String =
                                group.title
                            DeliveryOrderGroupHeader(
                                Modifier.fillMaxWidth(),
                                title,
                                group,
                                { selectedGroupState.value = group }
                            )
                            CheckoutFirstPartyItemContent(
                                Modifier.fillMaxWidth(),
                                state,
                                onItemSelected,
                                onItemIgnored,
                                onSelectionChanged,
                                onShopSelected,
                                { selectionState.value = null },
                                onProductsSelected,
                                onNotifyCheck,
                                onCommit
                            )
                        }
                        // The same derivation as in mixed pickup applies, so isDelivery follows
                        // state.getSelectedType() rather than this branch's name.
                        thirdPartyGroups?.let { groups ->
                            ThirdPartyContent(
                                modifier = Modifier.fillMaxWidth(),
                                state = state,
                                isDelivery = state.getSelectedType() != CheckoutType.PICKUP,
                                groups = groups,
                                onSelect = { selectedGroupState.value = it },
                                onDismiss = { selectionState.value = null },
                                onGroupSelected = onGroupSelected
                            )
                        }
                    }
                    // Mixed digital shows the first-party block followed only by digital groups,
                    // with no third-party section.
                    this@ConstraintLayoutContent.isMixedDigital -> {
                        singleGroup?.let { group ->
                            var title: String =
                                group.title
                            DeliveryOrderGroupHeader(
                                Modifier.fillMaxWidth(),
                                title,
                                group,
                                { selectedGroupState.value = group }
                            )
                            CheckoutFirstPartyItemContent(
                                Modifier.fillMaxWidth(),
                                state,
                                onItemSelected,
                                onItemIgnored,
                                onSelectionChanged,
                                onShopSelected,
                                { selectionState.value = null },
                                onProductsSelected,
                                onNotifyCheck,
                                onCommit
                            )
                        }
                        // DigitalContent receives true as its third argument, the same as in the
                        // other mixed branches.
                        digitalGroups?.let { groups ->
                            DigitalContent(
                                Modifier.fillMaxWidth(),
                                state,
                                true,
                                groups,
                                { selectedGroupState.value = it }
                            )
                        }
                    }
                    // Digital plus third party has no first-party block: digital groups come
                    // first, then third-party groups.
                    this@ConstraintLayoutContent.isDigitalAndThirdParty -> {
                        digitalGroups?.let { groups ->
                            DigitalContent(
                                Modifier.fillMaxWidth(),
                                state,
                                true,
                                groups,
                                { selectedGroupState.value = it }
                            )
                        }
                        // isDelivery is fixed to false here instead of being derived from the
                        // selected checkout type.
                        thirdPartyGroups?.let { groups ->
                            ThirdPartyContent(
                                modifier = Modifier.fillMaxWidth(),
                                state = state,
                                isDelivery = false,
                                groups = groups,
                                onSelect = { selectedGroupState.value = it },
                                onDismiss = { selectionState.value = null },
                                onGroupSelected = onGroupSelected
                            )
                        }
                    }
                }
                // Adds 52dp of blank space after the last section, inside the scrolling area, so
                // the final content can scroll clear of the area's bottom edge.
                Spacer(Modifier.height(52.dp))
            }
            // The bar has only a bottom link, so its height comes from its content: the button
            // plus its 16dp top padding. That height sets where the content's bottom link ends.
            Box(
                modifier = Modifier.constrainAs(bottomBarRef) {
                    // Linking only the bottom pins the bar to the parent's bottom edge.
                    bottom.linkTo(parent.bottom)
                },
                contentAlignment = Alignment.Center
            ) {
                // Enabled-ness is read from state.isProceedButtonEnabled() on every recomposition,
                // and a click calls onBottomAction without passing any group.
                PrimaryButton(
                    text = stringResource(R.string.ui_checkout_agree_continue),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    enabled = state.isProceedButtonEnabled(),
                    leadingIcon = painterResource(R.drawable.ic_button_left),
                    height = 48.dp,
                    textStyle = TextStyle(
                        color = AppColors.buttonText(),
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 24.sp
                    ),
                    onClick = onBottomAction
                )
                // Declared after the button, so the Box draws it on top, aligned to the bar's top
                // edge inside the button's 16dp top padding. That places it on the border between
                // the scrolling content and the bar.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
                    thickness = 1.dp,
                    color = AppColors.divider()
                )
            }
        }
        // Helpers changed during composition: notify once composition has been applied
        if (scope.helpersHashCode != startHash) {
            // SideEffect defers onChanged until the composition succeeds, so it does not run
            // mid-composition. When the hash is unchanged, no effect is registered and onChanged
            // is not called.
            SideEffect(onChanged)
        }
    }
}
