/*
 * A CameraX analyzer that sends camera frames one at a time to an ML Kit barcode scanner and
 * passes the first raw barcode value found to the callback. An atomic flag stops a new scan from
 * starting while one is still running. When the scan completes, whether it succeeded or failed,
 * the frame is closed and the flag is cleared; a frame with no image is released at once.
 */
package nl.brisavio.customer.utils

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean

class BarcodeAnalyzer(private val onResult: (String) -> Unit) : ImageAnalysis.Analyzer {

    private val scanner: BarcodeScanner = BarcodeScanning.getClient()
    private val isProcessing = AtomicBoolean(false)

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        if (isProcessing.compareAndSet(false, true)) {
            imageProxy.image
                ?.let { image ->
                    val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)

                    scanner.process(inputImage)
                        .addOnSuccessListener { barcodes ->
                            // Reports the first barcode that has a raw value
                            barcodes?.firstNotNullOfOrNull { barcode ->
                                barcode.rawValue
                            }?.let(onResult)
                        }
                        .addOnCompleteListener {
                            releaseFrame(imageProxy)
                        }
                }
                ?: releaseFrame(imageProxy)
        }
    }

    /**
     * Clearing the flag lets the next frame start a scan, and closing the frame lets CameraX
     * deliver more.
     */
    private fun releaseFrame(imageProxy: ImageProxy) {
        isProcessing.set(false)
        imageProxy.close()
    }
}
