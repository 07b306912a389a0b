/*
 * Checks barcode lookup in ScanViewModel against the local ShopServer. searchByCode marks the
 * state as scanning at once. awaitLookup then pumps the main looper until scanning ends or ten
 * seconds pass. The resulting state holds either the found product or the not-found title and
 * message, and clearScan returns the state to a default ScanState.
 */
package app.scan

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class ScanViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Returns the state even on timeout, so a lookup that never ends shows up as a failed product
     * or error assertion rather than a hang.
     */
    private fun ScanViewModel.awaitLookup(): ScanState {
        val end = System.currentTimeMillis() + 10_000
        while (scanState.value.isScanning && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return scanState.value
    }

    @Test
    fun aScannedBarcodeOpensItsProductAndAnUnknownOneSaysNothingWasFound() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = ScanViewModel(app)

        viewModel.searchByCode("8710001000027")
        // Checked before the looper is idled, so searchByCode sets isScanning synchronously.
        assertTrue(viewModel.scanState.value.isScanning)
        val found = viewModel.awaitLookup()
        assertEquals("100002", found.product?.code)
        assertNull(found.errorTitle)

        // A second search on the same view model replaces the found product with the not-found
        // texts.
        viewModel.searchByCode("8700000000000")
        val missing = viewModel.awaitLookup()
        // The message repeats the scanned code exactly as it was passed in.
        assertNull(missing.product)
        assertEquals("Product niet gevonden", missing.errorTitle)
        assertEquals("Geen product met code 8700000000000. Zoek op naam.", missing.errorMessage)

        viewModel.clearScan()
        // Equal to a freshly constructed ScanState, so the product and both error texts are
        // cleared too.
        assertEquals(ScanState(), viewModel.scanState.value)
        assertFalse(viewModel.scanState.value.isScanning)
    }
}
