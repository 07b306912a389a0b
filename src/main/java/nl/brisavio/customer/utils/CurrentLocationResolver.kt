/*
 * Gets a GPS fix, reverse-geocodes it and publishes a one-entry map from address line to
 * coordinates. requestLocation registers this class as a listener with no minimum time or
 * distance. Each onLocationChanged geocodes the fix. The first fix that yields an address line
 * replaces the cache and stops updates. clearCache resets the flow to null. Nothing is requested
 * when fine-location permission is missing or GPS is off.
 */
package nl.brisavio.customer.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.io.IOException
import java.util.Locale

class CurrentLocationResolver(private val app: Application) : LocationListener {
	private val addressCache: MutableStateFlow<Map<String, LatLng>?> = MutableStateFlow(null)
	
	/**
	 * Returns the same mutable flow, so callers can read it and also write it.
	 */
	val addressCacheState: MutableStateFlow<Map<String, LatLng>?> get() = addressCache
	
	private fun handleAddressResult(locationManager: LocationManager, location: Location, addresses: List<Address>) {
		// A fix with no address line leaves the cache unchanged and keeps the listener registered.
		addresses.firstOrNull()?.getAddressLine(0)?.let { address ->
			addressCache.update {
				// The whole map is replaced, so it never holds more than one address.
				mapOf(address to LatLng(location.latitude, location.longitude))
			}
			locationManager.removeUpdates(this)
		}
	}
	
	fun clearCache() {
		addressCache.update { null }
	}
	
	fun isLocationAvailable(): Boolean {
		val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		val permitted = ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && permitted
	}
	
	/**
	 * The permission is checked in isLocationAvailable before requesting, which is why the lint
	 * warning is suppressed.
	 */
	@SuppressLint("MissingPermission")
	fun requestLocation() {
		val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		
		if (isLocationAvailable()) {
			// Request a location update to gather latitude and longitude
			locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				0L,
				0f,
				this
			)
		}
	}
	
	override fun onLocationChanged(location: Location) {
		val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		// Call the geocoder api with the location which was just found
		val geoCoder = Geocoder(app, Locale.getDefault())
		
		// From API 33 the geocoder answers through a callback. Older versions block on this call
		// and can return null or throw IOException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geoCoder.getFromLocation(location.latitude, location.longitude, 1) { addresses ->
				handleAddressResult(locationManager, location, addresses)
			}
		} else {
			try {
				geoCoder.getFromLocation(location.latitude, location.longitude, 1)?.let { addresses ->
					handleAddressResult(locationManager, location, addresses)
				}
			} catch (e: IOException) {
				// Geocoder unavailable; keep listening for the next fix.
			}
		}
	}
}
