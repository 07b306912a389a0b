// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
// The engine loads, attaches and starts without drawing a frame; no face is ever tracked.
package com.selverel.mfemakeupkit

import android.content.Context
import android.graphics.Bitmap
import com.selverel.mfecommon.camera.MFEAndroidCameraParameters
import com.selverel.mfemakeupkit.data.MFEMakeupRenderingParameters
import com.selverel.mfemakeupkit.data.MFETrackingData
import com.selverel.mfemakeupkit.effects.MFEMakeupLook
import com.selverel.mfemakeupkit.widgets.MFEMakeupView

class MFEMakeupEngine(context: Context, region: Region, errorCallback: MFEMakeupEngineErrorCallback) {
    enum class Region { Europe }

    enum class ErrorSeverity { Warning, Fatal }

    enum class ErrorType { Unknown, Camera, Resources }

    interface MFEMakeupEngineErrorCallback {
        fun onMakeupEngineError(severity: ErrorSeverity, errorType: ErrorType, errors: ArrayList<Throwable>)
    }

    private var look: MFEMakeupLook? = null

    fun loadResources(context: Context, onLoaded: () -> Unit) = onLoaded()

    fun setMakeupRenderingParameters(parameters: MFEMakeupRenderingParameters) {}

    fun attachMakeupView(view: MFEMakeupView) {}

    fun setCameraParameters(context: Context, parameters: MFEAndroidCameraParameters) {}

    fun startRunningWithCamera(context: Context) {}

    fun startRunningWithPhoto(
        photo: Bitmap,
        detectFace: Boolean,
        onTracking: (MFETrackingData) -> Unit,
        onFinished: (MFETrackingData) -> Unit,
    ) {
        val data = MFETrackingData()
        onTracking(data)
        onFinished(data)
    }

    fun setMakeupLook(look: MFEMakeupLook) {
        this.look = look
    }

    fun clearMakeupLook() {
        look = null
    }

    fun onPause() {}

    fun onResume(context: Context) {}

    fun close() {}
}
