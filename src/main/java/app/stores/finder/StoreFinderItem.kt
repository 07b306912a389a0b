/*
 * Renders one row of a store list in Compose: a logo with an optional distance badge, an address,
 * the first opening-times tag, and either a trailing arrow or a compass that starts navigation.
 * StoreFinderItem builds the row and passes the tag to StoreFinderOpeningTime. A compass tap hands
 * the store and the captured context to navigateToStore, which sends a navigation intent to the
 * Maps app. Colours and fonts come from AppColors and FontFamilies.
 */
package app.stores.finder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.utils.clickableRippleEffect
import com.google.android.gms.maps.model.LatLng
import theme.AppColors
import theme.FontFamilies

/**
 * The isFirst flag removes both the top padding and the divider for the first row. A null onClick
 * leaves the row without a click handler.
 */
@Composable
fun StoreFinderItem(
    modifier: Modifier = Modifier,
    store: Store,
    latLng: LatLng? = null,
    isFirst: Boolean = false,
    showDistance: Boolean = false,
    showNavigate: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // The ripple click is added to the whole column only when a callback is given.
    val mod = if (onClick != null) modifier.clickableRippleEffect({ onClick() }) else modifier
    Column(modifier = mod.padding(top = if (isFirst) 0.dp else 16.dp)) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight with fill set to false lets the text column shrink to leave room for the
            // trailing icon, without stretching it over the rest of the width.
            Column(
                modifier = Modifier.weight(1f, fill = false)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(
                        modifier = Modifier.size(20.dp),
                        painter = painterResource(id = R.drawable.logo_white),
                        contentDescription = "kv logo",
                        tint = Color.Unspecified
                    )
                    // distanceTo receives the possibly null latLng. The badge shows only when it
                    // returns a non-null value and showDistance is set; for example, a distance of
                    // 3 is drawn as "3 KM".
                    val distance = store.distanceTo(latLng)
                    if (distance != null && showDistance) {
                        Box(
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .clip(CircleShape)
                                .background(AppColors.badgeBackground(), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier.padding(4.dp),
                                text = "$distance KM",
                                style = TextStyle(
                                    color = AppColors.primaryText(),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamilies.primary(),
                                    lineHeight = 12.sp,
                                )
                            )
                        }
                    }
                }
                // If line1 is "1 High St" and town is "Leeds", the text is "1 High St\nLeeds".
                // With no line1 only the town is shown. With neither, the text is empty but still
                // keeps its top padding.
                val addressBuilder = StringBuilder()
                val line1 = store.details.address?.line1
                val town = store.details.address?.town
                if (!line1.isNullOrEmpty()) {
                    addressBuilder.append("$line1\n")
                }
                if (!town.isNullOrEmpty()) {
                    addressBuilder.append(town)
                }
                Text(
                    modifier = Modifier.padding(top = 8.dp),
                    text = addressBuilder.toString(),
                    style = TextStyle(
                        color = AppColors.secondaryText(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 20.sp,
                    )
                )
                // openingTimes needs a Context, which is read from the composition. When it
                // returns null, no tag is drawn.
                val openingTimes = store.openingTimes(LocalContext.current)
                // Only the first key and the first value are shown, as the tag's text and its
                // colour.
                openingTimes?.apply {
                    StoreFinderOpeningTime(
                        modifier = Modifier.padding(top = 8.dp),
                        text = keys.first(),
                        color = values.first()
                    )
                }
            }
            // When showNavigate is false, the row shows a plain arrow with no handler of its own,
            // so taps go to the row's onClick. When it is true, the row shows a compass that
            // starts navigation.
            if (!showNavigate) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(id = R.drawable.ic_trailing_arrow),
                    contentDescription = "go icon",
                    tint = Color.Unspecified
                )
            } else {
                // The context is read here during composition because the click lambda runs later,
                // outside it, where LocalContext cannot be read.
                val context = LocalContext.current
                Icon(
                    painter = painterResource(id = R.drawable.ic_compass),
                    contentDescription = "go icon",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(28.dp)
                        .clickableRippleEffect({ navigateToStore(store, context) })
                )
            }
        }
        // Every row except the first draws a divider under its content, inset 16dp on both sides.
        if (!isFirst) {
            Divider(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                thickness = 1.dp,
                color = AppColors.divider()
            )
        }
    }
}

/**
 * Draws a small tag with a rounded border. When color is null, the text falls back to the default
 * tag text colour.
 */
@Composable
fun StoreFinderOpeningTime(
    modifier: Modifier = Modifier,
    text: String,
    color: Color? = null,
) {
    // The clip and the border use the same 4dp rounded shape, so the outline follows the clipped
    // corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, AppColors.divider(), RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            text = text,
            style = TextStyle(
                color = color ?: AppColors.defaultTagText(),
                fontSize = 10.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = 12.sp,
            )
        )
    }
}

// Starts Google Maps turn-by-turn navigation to the store's coordinates.
private fun navigateToStore(store: Store, context: Context) {
    val lat = store.details.geoPoint?.latitude
    val lng = store.details.geoPoint?.longitude
    // The URI has the form "q=lat,lng". For example, 51.5 and -0.12 give
    // "google.navigation:q=51.5,-0.12".
    val uri = Uri.parse("google.navigation:q=$lat,$lng")
    val navigationIntent = Intent(Intent.ACTION_VIEW, uri)
    // Setting the package limits the intent to the Maps app, so no other app is offered. If that
    // app is not installed, startActivity throws ActivityNotFoundException, which the catch below
    // handles.
    navigationIntent.setPackage("com.google.android.apps.maps")
    try {
        context.startActivity(navigationIntent)
    } catch (e: ActivityNotFoundException) {
        // Without Google Maps there is nothing to navigate with, so the tap does nothing.
    }
}
