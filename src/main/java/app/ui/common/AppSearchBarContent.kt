package app.ui.common

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A search bar that opens the search screen when tapped; its trailing icon starts a search by
 * scan, after the camera permission is granted when [openCameraAfterPermissionGranted].
 */
@Composable
fun AppSearchBarContent(
    modifier: Modifier = Modifier,
    openCameraAfterPermissionGranted: Boolean,
    prompt: String,
    onOpenSearch: () -> Unit,
    onSearchByScan: () -> Unit,
) {
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onSearchByScan()
    }
    KVSearchBar(
        modifier = modifier,
        enabled = false,
        focusOnStart = false,
        label = prompt,
        onClick = onOpenSearch,
        onTrailingIconClick = {
            if (openCameraAfterPermissionGranted) cameraPermission.launch(Manifest.permission.CAMERA) else onSearchByScan()
        },
    )
}
