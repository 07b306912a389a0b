package app.scan

import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * State of a search by a scanned (or typed) code: searching, the product found, or why none was.
 */
data class ScanState(
    val isScanning: Boolean = false,
    val product: Product? = null,
    val errorTitle: String? = null,
    val errorMessage: String? = null,
)
