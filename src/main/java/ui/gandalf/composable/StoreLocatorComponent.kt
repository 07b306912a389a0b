/*
 * Shows a store-finder card under a header. One of three animated panels fills it, chosen from the
 * location-permission flag, the location-enabled flag and whether the StoreFinderState holds a
 * store. The composable keeps no state of its own: every tap is passed up through the callback
 * parameters, and the caller is expected to feed back new flags or a new state. Two helpers build
 * the selected store's text. distanceMessage turns the store's formatted distance into metres or
 * kilometres, and openingHoursMessage compares the current clock time with today's opening and
 * closing hours.
 */
package ui.gandalf.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.gandalf.StoreFinderState
import theme.appFontFamily
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.store.WeekdayOpening
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.common.Header

@Composable
fun StoreLocatorComponent(
    storeState: StoreFinderState,
    hasPermission: Boolean,
    isLocationEnabled: Boolean,
    onRequestPermissions: () -> Unit,
    onRequestLocation: () -> Unit,
    onOpenStore: (StoreStock) -> Unit,
    onCallStore: (StoreStock) -> Unit,
    onToggleFavorites: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Inside the Box below, the lambda receiver is BoxScope. Capturing the Column's receiver
        // here lets those calls reach the ColumnScope overload of AnimatedVisibility.
        val columnScope = this
        Header(
            title = stringResource(R.string.stores_title),
        )
        // IntrinsicSize.Min sizes the box to its children's minimum intrinsic height, so the
        // fillMaxSize panels inside share one height. clipToBounds keeps the scale and expand
        // animations from drawing outside the card.
        Box(modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .clipToBounds()) {
            // All three panels use the enclosing column scope and overlap inside the box
            columnScope.AnimatedVisibility(
                visible = hasPermission && isLocationEnabled && storeState.store != null,
                enter = scaleIn() + expandIn(),
                exit = scaleOut() + shrinkOut()
            ) {
                val selectedStore = storeState.store!!
                Column(modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the name and address column all the row width left
                        // after the distance button is measured.
                        Column(modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp)) {
                            // Locale.ROOT keeps upper-casing independent of the device language. A
                            // null display name renders as empty text.
                            Text(
                                text = selectedStore.displayName?.uppercase(Locale.ROOT)
                                    ?: "",
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black
                            )
                            Text(
                                text = selectedStore.address?.formattedAddress ?: "",
                                modifier = Modifier.padding(top = 8.dp),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black
                            )
                        }
                        // The transparent container lets the white distance text and arrow draw
                        // straight on the card background. The whole button opens the selected
                        // store.
                        Button(
                            onClick = { onOpenStore(selectedStore) },
                            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                        ) {
                            Text(
                                text = selectedStore.distanceMessage(),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = appFontFamily
                            )
                            Icon(
                                painterResource(id = R.drawable.ic_arrow_right),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = Color.White
                            )
                        }
                    }
                    // The weighted spacer takes the leftover height, pushing the opening-hours row
                    // to the bottom of the panel.
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = openingHoursMessage(selectedStore),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                        // This spacer pushes the call and favourite buttons to the row's end edge.
                        Spacer(modifier = Modifier.weight(1f))
                        IconButton(onClick = { onCallStore(selectedStore) }) {
                            Icon(
                                painterResource(id = R.drawable.ic_phone),
                                contentDescription = null,
                                tint = Color.White
                            )
                        }
                        // The icon reflects storeState.isFavorite, but the click only reports the
                        // toggle. The state has to change upstream before the other drawable
                        // appears.
                        IconButton(onClick = { onToggleFavorites() }) {
                            Icon(
                                painter = painterResource(
                                    id = if (storeState.isFavorite) {
                                        R.drawable.ic_heart
                                    } else {
                                        R.drawable.wishlist
                                    }
                                ),
                                contentDescription = null,
                                tint = Color.White
                            )
                        }
                    }
                }
            }
            columnScope.AnimatedVisibility(
                visible = hasPermission && isLocationEnabled && storeState.store == null,
                enter = scaleIn() + expandIn(),
                exit = scaleOut() + shrinkOut()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.stores_header)
                            .uppercase(Locale.ROOT),
                        modifier = Modifier.weight(1f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Start
                    )
                    // Modifier order matters here. The 24 dp start padding sits outside the 44 dp
                    // width, and the inner 8 dp padding is taken from inside that width.
                    IconButton(
                        onClick = onRequestLocation,
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .width(44.dp)
                            .padding(8.dp)
                    ) {
                        Icon(
                            painterResource(id = R.drawable.ic_location),
                            contentDescription = null
                        )
                    }
                }
            }
            // This panel is shown whenever either permission or location service is missing,
            // whatever the store state.
            columnScope.AnimatedVisibility(
                visible = !hasPermission || !isLocationEnabled,
                enter = scaleIn() + expandIn(),
                exit = scaleOut() + shrinkOut()
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.STORES_NOLOCATION_HEADER)
                            .uppercase(Locale.ROOT),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        text = stringResource(id = R.string.stores_disclaimer),
                        modifier = Modifier.padding(top = 8.dp),
                        fontSize = 15.sp,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start
                    )
                    // This panel is only visible when one of the two flags is false. With
                    // permission granted, that means location is off, so the location request
                    // runs; otherwise permissions are requested first.
                    Button(
                        onClick = {
                            if (hasPermission) {
                                onRequestLocation()
                            } else {
                                onRequestPermissions()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        shape = RoundedCornerShape(32.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White
                        )
                    ) {
                        // The label follows the same hasPermission branch as the click handler
                        // above, so text and action stay paired.
                        Text(
                            text = if (hasPermission) {
                                stringResource(id = R.string.MY_LOCATION)
                            } else {
                                stringResource(
                                    R.string.TURN_ON_LOCATION_CONFIRM
                                )
                            },
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = appFontFamily
                        )
                    }
                }
            }
        }
    }
}

/**
 * Keeps only the text before the first space and swaps a decimal comma for a dot before parsing.
 * For example, "0,5 km" becomes 0.5 and yields "500.0 m", and "2,3 km" yields "2.3 km". A null or
 * unparsable value falls back to 0.0 and gives "0.0 m". Both results are Double strings, so whole
 * metre values still carry ".0".
 */
fun StoreStock.distanceMessage(): String {
    val distance = formattedDistance?.substringBefore(' ')?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
    // Values below 1 are treated as kilometres to convert to metres; 1 and above are printed
    // unchanged with a km suffix.
    return if (distance < 1) {
        "${distance * 1000} m"
    } else {
        "$distance km"
    }
}

@Composable
private fun openingHoursMessage(store: StoreStock): String {
    val currentDate = Date()
    // The weekday name is formatted in the device's default locale and must equal a
    // WeekdayOpening.weekDay string exactly. Otherwise no schedule is found for today.
    val day = SimpleDateFormat("EEEE", Locale.getDefault()).format(currentDate)
    val weekSchedule: WeekdayOpening? =
        store.openingHours?.weekDayOpeningList?.find { it.weekDay == day }
    // Times are compared as strings, which matches clock order only when both sides use the same
    // zero-padded 24-hour "HH:mm" form.
    val currentTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(currentDate)
    val openingTime = weekSchedule?.openingTime?.formattedHour ?: ""
    // Both comparisons are strict, so at exactly the opening or closing minute the store reads as
    // closed. For example, at "09:30" with hours "09:00" to "18:00" the result is open until
    // 18:00. With no schedule for today, the opening time is "" so the first test passes. The
    // closing comparison against "" then fails, giving the closed text with nothing after "until".
    return if (currentTime > openingTime && currentTime < (weekSchedule?.closingTime?.formattedHour
            ?: "")
    ) {
        "${stringResource(id = R.string.stores_open)} until ${weekSchedule?.closingTime?.formattedHour ?: ""}"
    } else {
        "${stringResource(id = R.string.stores_closed)} until ${weekSchedule?.openingTime?.formattedHour ?: ""}"
    }
}
