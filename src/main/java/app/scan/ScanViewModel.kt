/*
 * searchByCode shows the searching state at once. It then runs a shop search on a coroutine and
 * replaces the whole state with either the first product found or the not-found texts. Because the
 * state is replaced each time, a new state never carries over an old product or error. clearScan
 * returns to the empty state.
 */
package app.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Looks a scanned barcode (or a typed code) up in the shop's search: the first product found
 * opens, else the sheet shows that nothing was found.
 */
class ScanViewModel(application: Application) : AndroidViewModel(application) {

    private val state = MutableStateFlow(ScanState())
    val scanState: StateFlow<ScanState> = state.asStateFlow()

    fun searchByCode(code: String) {
        // A fresh state also drops a product or error left from the last search while this one
        // runs.
        state.value = ScanState(isScanning = true)
        // Calls are not cancelled. If two searches overlap, whichever finishes last sets the
        // state.
        viewModelScope.launch {
            val response = ConsumerApp.get().apiServices.productController.search(
                null, FieldsRequested.FULL, code, 0, 1, null
            )
            // A missing body, no product list or an empty list all count as not found. Only the
            // first product is used.
            val product = response.body?.products?.firstOrNull()
            val app = getApplication<Application>()
            state.value = if (product != null) {
                ScanState(product = product)
            } else {
                // The typed or scanned code is put into the not-found message.
                ScanState(
                    errorTitle = app.getString(R.string.barcode_lookup_not_found_title),
                    errorMessage = app.getString(R.string.barcode_lookup_not_found_message, code),
                )
            }
        }
    }

    /**
     * Resets every field, isScanning included.
     */
    fun clearScan() {
        state.value = ScanState()
    }
}
