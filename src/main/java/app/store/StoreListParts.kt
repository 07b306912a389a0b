/*
 * Stateless parts of the pickup store list: the search field, the filter chip and a store row. The
 * caller holds the field value, the search flag and the chip's selection, and reacts to the
 * callbacks. The search field reports typing, submit, clear, location and focus loss separately,
 * so the caller decides how each changes the list.
 */
package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.R

/**
 * The store list's search field: the typed place, a clear button while searching, the location
 * button otherwise; the keyboard's search submits the text.
 */
@Composable
internal fun SearchContent(
    modifier: Modifier,
    fieldValue: TextFieldValue,
    hint: String,
    isSearchActive: Boolean,
    focusManager: FocusManager,
    onSearchValueChanged: (TextFieldValue) -> Unit,
    onClearSearch: () -> Unit,
    onCheckLocation: () -> Unit,
    onSearchSubmit: (String) -> Unit,
    onSearchBoxChanged: () -> Unit,
) {
    // Losing focus while a search is active calls onSearchBoxChanged. The check uses
    // isSearchActive from the last composition.
    OutlinedTextField(
        value = fieldValue,
        onValueChange = onSearchValueChanged,
        modifier = modifier.onFocusChanged { if (!it.isFocused && isSearchActive) onSearchBoxChanged() },
        placeholder = { Text(hint) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            onSearchSubmit(fieldValue.text)
            focusManager.clearFocus()
        }),
        trailingIcon = {
            if (isSearchActive) {
                // While a search is active, the trailing button clears it instead of offering the
                // location.
                IconButton(onClick = onClearSearch) { Icon(Icons.Default.Clear, contentDescription = null) }
            } else {
                // With no active search, the trailing button asks for the current location.
                IconButton(onClick = onCheckLocation) { Icon(Icons.Default.LocationOn, contentDescription = null) }
            }
        },
    )
}

/** The chip of a store filter (stores where the cart can be picked up). */
@Composable
internal fun StoreFilterChip(modifier: Modifier, filter: FilterType, selected: Boolean, onClick: () -> Unit) {
    // The label is always the pickup-available string. Selection is only what the caller passes,
    // and a click only reports back.
    FilterChip(
        modifier = modifier,
        selected = selected,
        onClick = onClick,
        label = { Text(stringResource(R.string.h8b_store_filter_pickup_available)) },
    )
}

/** A store of the list: its name and address; the name opens its detail, the button picks it. */
@Composable
internal fun StoreItem(
    modifier: Modifier,
    store: PickupStoreResponse2,
    onSelect: () -> Unit,
    onDetail: (PickupStoreResponse2) -> Unit,
) {
    // The text column takes all width left by the select button, so long names wrap rather than
    // hide the button.
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Only the name and address area opens the detail, and it hands over the whole store. The
        // select button is a separate target.
        Column(modifier = Modifier.weight(1f).clickable { onDetail(store) }) {
            // The display name is preferred, then the plain name, then an empty text.
            Text(store.stock.displayName ?: store.stock.name.orEmpty(), fontWeight = FontWeight.Bold)
            // Missing address parts are skipped, and the rest are joined with spaces. For example,
            // line1 and town with no postal code give "<line1> <town>". With no address at all, no
            // line is shown.
            store.stock.address?.let { Text(listOfNotNull(it.line1, it.postalCode, it.town).joinToString(" ")) }
        }
        TextButton(onClick = onSelect) { Text(stringResource(R.string.h8b_store_select)) }
    }
}
