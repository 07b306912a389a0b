/*
 * Composables for the checkout page. CheckoutContent draws everything from CheckoutUiState and
 * sends choices back through callbacks, except editAddressSheetVisible and selectedGroup, which it
 * writes directly so the caller can open the address sheet or a group's products.
 * EditAddressContent loads the address form once for each use case, with the cart's delivery
 * address as defaults. It then draws the form's fields from FormStepUiState and passes each edit
 * back to the use case. The smaller composables give the page's title, section bands, notes and
 * messages.
 */
package checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.AddressFormatter
import app.ui.common.FormStepAction
import app.ui.common.PrimaryButton
import app.ui.form.FormStepUiState
import app.ui.form.FormStepUseCase
import app.ui.form.FormFieldsRenderer
import app.product.feature.FormType
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.store.DeliveryOption
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import nl.brisavio.customer.R
import theme.AppColors

/**
 * The checkout page's body: the delivery modes the cart offers (home delivery or pickup), then for
 * home delivery the address and the time slots, for pickup the chosen store; the order's groups
 * (tap one for its products) and the button to go on, enabled once the choice is complete.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
internal fun CheckoutContent(
    modifier: Modifier,
    showTooltip: (FormStepAction) -> Unit,
    isOnlyCNC: Boolean,
    deliveryGroup: DeliveryOrderEntryGroupUiModel?,
    isOnlyDigital: Boolean,
    pickupGroups: List<DeliveryOrderEntryGroupUiModel>?,
    isOnlyProductsMissing: Boolean,
    digitalGroups: List<DeliveryOrderEntryGroupUiModel>?,
    isFullMixedDelivery: Boolean,
    isCompleteDelivery: Boolean,
    isDeliveryOrderWithDigital: Boolean,
    isDMIncompleteDelivery: Boolean,
    uiState: CheckoutUiState,
    onCheckoutTypeSelected: (DeliveryModeUiModel) -> Unit,
    onStoreSelect: () -> Unit,
    onSlotSelect: (DeliverySlotUiModel) -> Unit,
    onDeliveryPromiseSelect: (DeliveryOption) -> Unit,
    onMissingProductsClick: (DeliveryOption) -> Unit,
    onMissingProductsDismiss: () -> Unit,
    editAddressSheetVisible: MutableState<Boolean>,
    onSearchTextChange: (String) -> Unit,
    selectedGroup: MutableState<DeliveryOrderEntryGroupUiModel?>,
    onProceed: () -> Unit,
) {
    // Read once here for all slot cards, since formatPrice needs a Context to format each slot's
    // price.
    val context = LocalContext.current
    // The whole page scrolls as one column, so the lists below are plain loops rather than lazy
    // lists. The padding comes after verticalScroll, so it scrolls along with the content.
    Column(modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            // One card per delivery mode, and weight(1f) gives each card an equal share of the
            // row. With null modes or null items the row stays empty.
            uiState.deliveryModes?.items?.forEach { mode ->
                val selected = uiState.selectedType == mode.type
                // Tapping the card already selected does nothing, so onCheckoutTypeSelected fires
                // only on a real change. The selected card gets a 2dp primary border and the
                // others get 1dp.
                OutlinedCard(
                    onClick = { if (!selected) onCheckoutTypeSelected(mode) },
                    modifier = Modifier.weight(1f),
                    border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) AppColors.primary else AppColors.border()),
                ) {
                    Column(Modifier.padding(12.dp)) {
                        // When the shop's mode has no name, the card falls back to the mode type's
                        // code.
                        Text(mode.deliveryMode.name ?: mode.type.code, fontWeight = FontWeight.Bold)
                        Text(mode.label, fontSize = 13.sp)
                    }
                }
            }
        }
        // Only DELIVERY and PICKUP show a section here; any other type, such as no mode chosen
        // yet, shows nothing between the modes and the groups.
        when (uiState.selectedType) {
            DeliveryType.DELIVERY -> {
                // Without a delivery address, the title, the address and the change button are all
                // skipped, but the slots below can still show.
                uiState.deliveryAddress?.let { address ->
                    Text(stringResource(R.string.h8b_checkout_delivery_address), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
                    Text(AddressFormatter.format(address))
                    // Setting the shared state opens the edit-address sheet; the caller owns that
                    // state and hides the sheet again.
                    OutlinedButton(onClick = { editAddressSheetVisible.value = true }) { Text(stringResource(R.string.h8b_checkout_change)) }
                }
                // The slot title appears only when there is at least one slot; null and empty
                // lists both hide it.
                if (!uiState.deliverySlots.isNullOrEmpty()) {
                    Text(stringResource(R.string.h8b_checkout_slot_title), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
                }
                // Each card's border follows the slot's isSelected flag from the state. A tap only
                // calls onSlotSelect, so the highlight moves once the view model marks the booked
                // slot selected.
                uiState.deliverySlots?.forEach { slot ->
                    OutlinedCard(
                        onClick = { onSlotSelect(slot) },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        border = BorderStroke(if (slot.isSelected) 2.dp else 1.dp, if (slot.isSelected) AppColors.primary else AppColors.border()),
                    ) {
                        Row(Modifier.padding(12.dp)) {
                            // Date and time range take the row's leftover width, which keeps the
                            // price at the end.
                            Text("${slot.displayDate} ${slot.timeRange}", modifier = Modifier.weight(1f))
                            // The view model sets hasLowerPrice on every slot whose price equals
                            // the lowest one, so several slots can be bold at once.
                            Text(slot.formatPrice(context), fontWeight = if (slot.hasLowerPrice) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
            }
            DeliveryType.PICKUP -> {
                Text(stringResource(R.string.h8b_checkout_pickup_store), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
                // With no store chosen, the name is empty but the change button still lets the
                // customer pick one.
                Text(uiState.pickupStoreData?.name.orEmpty())
                OutlinedButton(onClick = onStoreSelect) { Text(stringResource(R.string.h8b_checkout_change)) }
            }
            else -> Unit
        }
        // The order's groups: tapping one shows its products.
        listOfNotNull(deliveryGroup).plus(pickupGroups.orEmpty()).forEach { group ->
            OutlinedCard(onClick = { selectedGroup.value = group }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Column(Modifier.padding(12.dp)) {
                    // Title and subtitle are both optional; a group with neither still draws a
                    // card that opens its products.
                    group.title?.let { Text(it, fontWeight = FontWeight.Bold) }
                    group.subtitle?.let { Text(it) }
                }
            }
        }
        // The digital products, sent to the user's e-mail; titled when other groups stand above them.
        if (!digitalGroups.isNullOrEmpty()) {
            // The header shows only when a delivery or pickup group stands above. A digital
            // group's products open through the same selectedGroup as the other groups.
            CheckoutDigitalMultipleItems(uiState = uiState, showHeader = deliveryGroup != null || !pickupGroups.isNullOrEmpty(),
                digitalDeliveryOrderEntryGroups = digitalGroups, onProductsList = { selectedGroup.value = it })
        }
        // Enabled only by uiState.isProceedButtonEnabled; the view model sets it true at once for
        // pickup, and for home delivery only after a slot is booked.
        PrimaryButton(
            stringResource(R.string.h8b_checkout_proceed),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(top = 24.dp),
            enabled = uiState.isProceedButtonEnabled,
            onClick = onProceed,
        )
    }
}

/** The checkout page's title. */
@Composable
internal fun CheckoutTitle() {
    Text(stringResource(R.string.h8b_checkout_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/** A section's title on the checkout page, on a band across the page. */
@Composable
internal fun CheckoutSectionTitle(modifier: Modifier, text: String) {
    // The background comes before the padding, so the band spans the full width and the 16dp/8dp
    // inset lies inside the colour.
    Text(text, modifier.fillMaxWidth().background(AppColors.backgroundColorDefault()).padding(horizontal = 16.dp, vertical = 8.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/** A note under a delivery group, with [info] in smaller print below it. */
@Composable
internal fun CheckoutNoteText(modifier: Modifier, text: AnnotatedString, info: String? = null) {
    Column(modifier) {
        Text(text)
        // Without info, only the note itself is shown.
        info?.let { Text(it, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp)) }
    }
}

/** The message that the delivery address is wrong for home delivery. */
@Composable
internal fun CheckoutMessage() {
    Text(stringResource(R.string.h8b_checkout_wrong_address), modifier = Modifier.fillMaxWidth().padding(16.dp))
}

/** The message to choose a store for pickup first. */
@Composable
internal fun CheckoutSecondaryMessage() {
    Text(stringResource(R.string.h8b_checkout_select_store), modifier = Modifier.fillMaxWidth().padding(16.dp))
}

/**
 * The address form of the edit-address sheet: the fields of [editAddressUseCase]'s step, the address form
 * (the profile's, whose fields are an address's) loaded when the sheet opens with the cart's delivery address.
 */
@Composable
internal fun EditAddressContent(
    modifier: Modifier,
    showTooltip: (FormStepAction) -> Unit,
    uiState: CheckoutUiState,
    editAddressUseCase: FormStepUseCase,
    onSuggestAddress: () -> Unit,
    formState: FormStepUiState,
) {
    // Keyed on the use case, so the form is loaded once per use case and not on every
    // recomposition; a later change to the delivery address does not load it again.
    LaunchedEffect(editAddressUseCase) {
        val address = uiState.deliveryAddress
        // The keys are the form's field names, and the country is sent as its ISO code.
        val defaults = listOf("firstName" to address?.firstName, "lastName" to address?.lastName, "postalCode" to address?.postalCode,
            "line2" to address?.line2, "line1" to address?.line1, "town" to address?.town, "country" to address?.country?.isocode)
        withContext(Dispatchers.IO) {
            // Fields the address lacks are dropped rather than passed as null, so load receives
            // only known values; loading runs on the IO dispatcher.
            editAddressUseCase.load(FormType.EDIT_PROFILE_WITH_ADDRESS_FORM, defaults.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(HashMap()))
        }
    }
    // The sheet caps its content at the screen's height: the form scrolls within it.
    Column(modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState())) {
        Text(stringResource(R.string.h8b_checkout_delivery_address), fontWeight = FontWeight.Bold)
        // The current address stays visible above the fields while they are edited.
        uiState.deliveryAddress?.let { Text(AddressFormatter.format(it)) }
        // The fields of the current step are drawn with the values edited so far, and a null error
        // list becomes empty. Any edit to the postal code or line2 asks for an address suggestion.
        FormFieldsRenderer.renderFields(
            fields = formState.currentStepFields,
            errors = formState.errors ?: emptyList(),
            updatedData = formState.updatedData,
            onTooltip = showTooltip,
            onValueChange = { field, value -> editAddressUseCase.setFieldValue(field, value) },
            onFieldChanged = { field -> if (field.name == "postalCode" || field.name == "line2") onSuggestAddress() },
        )
        // A form-wide error message shows under the fields in the error colour.
        formState.errorString?.let { Text(it, color = AppColors.error) }
    }
}
