package app.stores.finder

import android.content.Context
import android.location.Location
import androidx.compose.ui.graphics.Color
import app.R
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.google.android.gms.maps.model.LatLng
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.Locale

/** A store of the finder, as the shop sends it. */
data class Store(val stock: StoreStock) {

    val details: StoreStock get() = stock

    /** Kilometres from [latLng] with one decimal ("2.4"), or null without a position on either side. */
    fun distanceTo(latLng: LatLng?): String? {
        val lat = stock.geoPoint?.latitude ?: return null
        val lng = stock.geoPoint.longitude ?: return null
        if (latLng == null) return null
        val metres = FloatArray(1)
        Location.distanceBetween(latLng.latitude, latLng.longitude, lat, lng, metres)
        return String.format(Locale.ROOT, "%.1f", metres[0] / 1000)
    }

    /** Today's opening as one label and its colour ("Open tot 18:00" or "Gesloten"); null when the week is unknown. */
    fun openingTimes(context: Context): Map<String, Color>? {
        val day = LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale("nl"))
        val today = stock.openingHours?.weekDayOpeningList?.firstOrNull { it.weekDay.equals(day, ignoreCase = true) } ?: return null
        val opens = today.openingTime?.formattedHour
        val closes = today.closingTime?.formattedHour
        val now = LocalTime.now().toString().take(5)
        return if (today.closed != true && opens != null && closes != null && now >= opens && now < closes) {
            mapOf(context.getString(R.string.store_open_until, closes) to Color(0xFF2E7D32))
        } else {
            mapOf(context.getString(R.string.store_closed) to Color(0xFFC62828))
        }
    }
}
