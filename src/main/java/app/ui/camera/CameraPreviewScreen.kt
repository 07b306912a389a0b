/*
 * Shows a live back-camera preview in Compose and passes its frames to a caller-supplied analyzer.
 * CameraPreviewComposable keeps one provider future and, through AndroidView's factory, calls
 * bindCameraUseCases, which builds the preview and analysis use cases and returns the PreviewView
 * at once. Binding to the lifecycle waits until the provider future completes.
 */
package app.ui.camera

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

@Composable
fun CameraPreviewComposable(
    modifier: Modifier = Modifier,
    analyzer: ImageAnalysis.Analyzer,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps one provider future across recompositions instead of requesting it again each
    // time.
    val cameraProviderFuture = remember {
        ProcessCameraProvider.getInstance(context)
    }

    // AndroidView calls factory once when it creates the view, so the analyzer and lifecycle owner
    // captured then are the ones bound.
    AndroidView(
        factory = { context ->
            bindCameraUseCases(analyzer, cameraProviderFuture, lifecycleOwner, context)
        },
        modifier = modifier,
    )
}

private fun bindCameraUseCases(
    analyzer: ImageAnalysis.Analyzer,
    cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    lifecycleOwner: LifecycleOwner,
    context: Context,
): PreviewView {
    val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

    val previewView = androidx.camera.view.PreviewView(context)
    val preview = Preview.Builder().build()
    preview.setSurfaceProvider(previewView.surfaceProvider)
    val cameraExecutor = ContextCompat.getMainExecutor(context)
    val imageAnalysis = ImageAnalysis.Builder().build()
    // The analyzer runs on the main executor, so each frame is analyzed on the UI thread.
    imageAnalysis.setAnalyzer(cameraExecutor, analyzer)
    cameraProviderFuture.addListener({
    runCatching {
        val cameraProvider = cameraProviderFuture.get()
        // Clears use cases already bound to the shared provider before binding these two.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner,
            cameraSelector,
            preview,
            imageAnalysis,
        )
    }.onFailure {
        // Failures from get or bindToLifecycle are logged, not rethrown, so the preview stays
        // blank.
        Log.e("CAMERA", "Camera bind error ${it.localizedMessage}", it)
    }
    }, cameraExecutor)
    return previewView
}
