/*
 * Manages one makeup-engine session and the before/after split view around it. setupEngine builds
 * the engine, attaches both views, then feeds it either a bitmap downloaded with Glide or the live
 * camera, and finally applies the stored look. clear detaches the engine so setupEngine can build
 * a fresh one, and renderLook parses JSON into makeupLook on the main thread. The lifecycle
 * callbacks forward pause and resume, engine errors reach the caller as just their type, and
 * beforeViewSide links applySplitConfig to updateSplitProgress.
 */
package app.selverel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.R
import app.di.pxToDp
import logging.AppLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selverel.mfecommon.camera.MFEAndroidCameraParameters
import com.selverel.mfemakeupkit.MFEMakeupEngine
import com.selverel.mfemakeupkit.MFEMakeupEngine.ErrorSeverity
import com.selverel.mfemakeupkit.MFEMakeupEngine.ErrorType
import com.selverel.mfemakeupkit.data.MFEMakeupRenderingParameters
import com.selverel.mfemakeupkit.data.MFETrackingData
import com.selverel.mfemakeupkit.effects.MFEMakeupLook
import com.selverel.mfemakeupkit.utils.MFEMakeupProductInfoParser
import com.selverel.mfemakeupkit.widgets.MFEBeforeAfterMakeupView
import com.selverel.mfemakeupkit.widgets.MFEBeforeAfterMakeupView.BeforeViewSide
import com.selverel.mfemakeupkit.widgets.MFEMakeupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * contextProvider is called at setup and on every resume, so each call gets the context current at
 * that moment; isFrontCamera matters only on the camera path.
 */
class SelveRelManager(
    private val isFrontCamera: Boolean,
    private val contextProvider: () -> Context,
) : DefaultLifecycleObserver, MFEMakeupEngine.MFEMakeupEngineErrorCallback {
    companion object

    /**
     * Null means no session; setupEngine refuses to run while this is set, so callers must clear
     * first.
     */
    private var engine: MFEMakeupEngine? = null
    /**
     * Invoked once the camera starts with permission, or when the photo session reports
     * completion.
     */
    private var setupCallback: (() -> Unit)? = null
    private var errorCallback: ((MFEMakeupEngine.ErrorType) -> Unit)? = null

    /**
     * Outlives engines, so a look parsed while no engine exists is applied by the next
     * setupEngine.
     */
    private var makeupLook: MFEMakeupLook = MFEMakeupLook()
    private var beforeViewSide: BeforeViewSide = BeforeViewSide.LEFT
    /**
     * The SupervisorJob keeps a failure in one launched block from cancelling the scope for later
     * launches.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    @Synchronized
    fun clear() {
        // Engine shutdown runs later on the main thread, but the field is cleared under the lock,
        // so a setupEngine call made right after clear builds a new engine.
        val oldEngine = engine
        engine = null
        // Uses the captured engine because by the time this runs the field may already hold a
        // newer engine.
        scope.launch(Dispatchers.Main) {
            oldEngine?.clearMakeupLook()
            oldEngine?.close()
        }
    }

    /**
     * The current look is cleared first, so a null lookJson only removes makeup from the engine
     * while makeupLook keeps its last parsed value.
     */
    fun renderLook(lookJson: String?) {
        scope.launch(Dispatchers.Main) {
            engine?.clearMakeupLook()
            lookJson?.let {
                // Bad JSON or a parse failure is swallowed, which leaves the engine with no look
                // and makeupLook unchanged.
                try {
                    makeupLook = MFEMakeupProductInfoParser.parseLookFromJSONArray(JSONArray(it))
                    engine?.setMakeupLook(makeupLook)
                    AppLogger.tag("SelveRel").debug("look $it")
                } catch (_: Exception) {
                }
            }
        }
    }

    @Synchronized
    fun setupEngine(
        photoUrl: String?,
        mainMakeupView: MFEMakeupView,
        splitMakeupView: MFEBeforeAfterMakeupView,
        onEngineErrors: ((MFEMakeupEngine.ErrorType) -> Unit)? = null,
        onEngineSetup: (() -> Unit)? = null,
    ) {
        AppLogger.tag("SelveRel").debug("setupEngine")
        if (engine != null) {
            AppLogger.tag("SelveRel").error("Clear SelverelManager first")
            return
        }
        // Stored before the engine exists because the engine is given this object as its error
        // callback and may report errors during construction or loading.
        setupCallback = onEngineSetup
        errorCallback = onEngineErrors
        val context = contextProvider()
        engine = MFEMakeupEngine(
            context,
            MFEMakeupEngine.Region.Europe,
            this,
        )
        engine?.loadResources(context) { logResourcesLoaded() }
        engine?.setMakeupRenderingParameters(
            MFEMakeupRenderingParameters(false),
        )
        engine?.attachMakeupView(mainMakeupView)
        splitMakeupView.setup(engine)
        // A photo URL renders the look on that photo, otherwise the live camera is used.
        photoUrl?.let { loadPhoto(context, it) } ?: startCamera(context)
        engine?.setMakeupLook(makeupLook)
    }

    override fun onMakeupEngineError(
        severity: ErrorSeverity,
        errorType: ErrorType,
        errors: ArrayList<Throwable>,
    ) {
        // Only the type reaches the caller; severity and the throwable list are dropped.
        errorCallback?.invoke(errorType)
    }

    override fun onPause(owner: LifecycleOwner) {
        engine?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        engine?.onResume(contextProvider())
    }

    fun applySplitConfig(
        splitMakeupView: MFEBeforeAfterMakeupView,
        showDefaultDivider: Boolean,
        splitSide: BeforeViewSide?,
    ) {
        if (showDefaultDivider) {
            splitMakeupView.setDividerWidth(2.pxToDp().toFloat())
            splitMakeupView.setDividerColor(
                ContextCompat.getColor(splitMakeupView.context, R.color.split_picker_dark_grey),
            )
        } else {
            // A zero width hides the divider instead of styling it.
            splitMakeupView.setDividerWidth(0f)
        }
        // A null splitSide keeps the previous side, which is still reapplied to the view.
        splitSide?.let { beforeViewSide = it }
        splitMakeupView.setBeforeViewSide(beforeViewSide)
    }

    fun updateSplitProgress(
        splitMakeupView: MFEBeforeAfterMakeupView,
        progressRatio: Float,
    ) {
        AppLogger.tag("SelveRel").debug("update split $progressRatio")
        // The progress is mirrored for the right and bottom sides: 0.3 with LEFT shows 0.3 of the
        // before image, and with RIGHT it shows 1 − 0.3 = 0.7.
        val splitRatio = when (beforeViewSide) {
            BeforeViewSide.LEFT, BeforeViewSide.TOP -> progressRatio
            BeforeViewSide.RIGHT, BeforeViewSide.BOTTOM -> 1f - progressRatio
        }
        splitMakeupView.setBeforeVisibleAmount(splitRatio)
    }

    private fun hasCameraPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    private fun startCamera(context: Context) {
        val cameraParameters = MFEAndroidCameraParameters()
        cameraParameters.isFrontCamera = isFrontCamera
        // Parameters must be set before startCameraIfPermitted starts the camera.
        engine?.setCameraParameters(context, cameraParameters)
        startCameraIfPermitted(context)
    }

    private fun logResourcesLoaded() {
        AppLogger.tag("SelveRel").debug("loadResources")
    }

    private fun loadPhoto(context: Context, url: String) {
        Glide
            .with(context)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        startPhotoSession(resource)
                    }

                    // Nothing to release here because the bitmap has already been handed to the
                    // engine.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                },
            )
    }

    /**
     * Without permission the camera is not started and setupCallback is not invoked, and the
     * caller ignores the returned flag.
     */
    private fun startCameraIfPermitted(context: Context): Boolean {
        val hasPermission = hasCameraPermission(context)
        if (hasPermission) {
            engine?.startRunningWithCamera(context)
            setupCallback?.invoke()
        }
        return hasPermission
    }

    private fun startPhotoSession(bitmap: Bitmap) {
        // The first lambda runs on tracking updates and only logs, while the second marks the
        // session ready.
        engine?.startRunningWithPhoto(
            bitmap,
            true,
            { logTrackingState(it) },
            { notifySetupComplete(it) },
        )
    }

    private fun logTrackingState(trackingData: MFETrackingData) {
        // Only the case where no face is found is logged.
        if (!trackingData.hasFacePoints()) {
            AppLogger.tag("SelveRel").debug("not tracking face")
        }
    }

    /**
     * The tracking data is ignored; only the completion signal matters.
     */
    private fun notifySetupComplete(data: MFETrackingData) {
        setupCallback?.invoke()
    }
}
