package app.ui.camera

import android.Manifest
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import nl.brisavio.customer.utils.AppUtils
import theme.AppColors

/**
 * Handles permission request for the camera.
 *
 * @param onCameraDenied Action executed when permission is denied.
 * @param onCameraGrantedContent Composable that should be rendered when camera permission is granted.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CameraPermissionComposable(
    color: Color = AppColors.defaultColor(),
    onCameraDenied: () -> Unit,
    onCameraGrantedContent: @Composable () -> Unit,
) {
    // The remembered state updates after the user answers, which recomposes this function into a
    // different branch.
    val cameraPermissionState = rememberPermissionState(
        permission = Manifest.permission.CAMERA,
    )
    val context = LocalContext.current

    if (cameraPermissionState.status.isGranted) {
        onCameraGrantedContent()
    } else if (cameraPermissionState.status.shouldShowRationale) {
        // The permission was denied before, so the button leads to the app settings.
        LaunchedEffect(Unit) {
            // LaunchedEffect(Unit) runs once while this branch stays composed, so recomposition
            // does not report the denial again.
            onCameraDenied()
        }
        CameraPermissionRequestComposable(
            color = color,
            onClick = { openAppSettings(context) }
        )
    } else {
        // LaunchedEffect(Unit) runs once while this branch stays composed, so the system dialog is requested
        // as soon as the request UI shows; the button asks again.
        LaunchedEffect(Unit) { launchPermissionRequest(cameraPermissionState) }
        CameraPermissionRequestComposable(
            color = color,
            onClick = { relaunchPermissionRequest(cameraPermissionState) }
        )
    }
}

private fun openAppSettings(context: Context) {
    AppUtils.openAppSettings(context)
}

@OptIn(ExperimentalPermissionsApi::class)
private fun launchPermissionRequest(permissionState: PermissionState) {
    permissionState.launchPermissionRequest()
}

@OptIn(ExperimentalPermissionsApi::class)
private fun relaunchPermissionRequest(permissionState: PermissionState) {
    permissionState.launchPermissionRequest()
}
