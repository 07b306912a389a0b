/*
 * Two parts of a store's detail page. PickupStoreComposable shows the pickup store's name next to
 * a select button. StoreInfoComposable lists a week of opening hours from one of two sources: the
 * pickup flow's stock model, or the store finder's store. Both only draw what they are given, and
 * the caller handles the select click.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.stores.finder.Store
import openinghours.mapWeekdayOpening

/** The pickup store of a store's details with the button that picks it. */
@Composable
fun PickupStoreComposable(
    modifier: Modifier = Modifier,
    pickupStoreResponse: PickupStoreResponse,
    onStoreSelect: () -> Unit,
    onBackClick: (PickupStoreResponse2) -> Unit,
) {
    // The name is shown empty when the pickup location or its store data is missing.
    val store = pickupStoreResponse.pickupLocation?.storeMasterData
    Row(modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(store?.name.orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.Bold)
        // The button passes nothing back; the caller must already know which store is meant.
        TextButton(onClick = onStoreSelect) { Text(stringResource(R.string.h8b_store_select)) }
    }
}

/** A store's week of opening hours, from the pickup store's model or the finder's store. */
@Composable
fun StoreInfoComposable(
    modifier: Modifier = Modifier,
    selectedStoreStockUi: StoreStockUiModel? = null,
    storeFinderItem: Store? = null,
    presentation: Boolean = false,
) {
    // The stock model wins when both are given. Without it, the finder store's weekdays are mapped
    // by mapWeekdayOpening. orEmpty turns a missing list into an empty one, so with neither source
    // only the heading shows.
    val week = selectedStoreStockUi?.getOpeningList()
        ?: storeFinderItem?.stock?.openingHours?.weekDayOpeningList.orEmpty().map(::mapWeekdayOpening)
    Column(modifier) {
        Text(stringResource(R.string.store_opening_hours), Modifier.padding(16.dp), fontSize = 21.sp, fontWeight = FontWeight.Bold)
        // Each entry splits into a day name and its hours text.
        week.forEach { (day, hours) ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // Only the first letter is raised, so "maandag" shows as "Maandag".
                Text(day.replaceFirstChar { it.uppercase() })
                // Empty hours mean the store is closed that day, and the closed text is shown
                // instead.
                Text(hours.ifEmpty { stringResource(R.string.store_closed) })
            }
        }
    }
}
