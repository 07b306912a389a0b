/*
 * Either no scan result, or a scanned code held as a string.
 */
package app.offers

sealed class ScanResult {
    data object None : ScanResult()

    class Code(private val code: String) : ScanResult()
}
