/*
 * Adapts the app's ModalBottomSheet to a sheet with a header and a body: it maps the back action
 * and close button onto that sheet's flags, sizes it, then stacks header content, subtitle and the
 * caller's body in one column. The default sheet state skips the partially expanded stop and
 * refuses any change to it, so the sheet is either fully open or hidden.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import app.ui.common.ModalBottomSheet
import kotlinx.coroutines.DisposableHandle
import theme.AppColors

/**
 * The app's modal sheet with a header: an [image] on top, an optional [headerContent] or
 * [subtitle], a close button ([showCloseButton]) or a back action ([onBack]); [fullHeight] fills the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KVModalBottomSheet(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded },
    ),
    containerColor: Color = Color.White,
    image: Painter? = null,
    subtitle: String? = null,
    subtitleColor: Color = AppColors.textPrimary(),
    showCloseButton: Boolean = true,
    onBack: (() -> Unit)? = null,
    headerContent: (@Composable () -> Unit)? = null,
    fullHeight: Boolean = false,
    onDismissRequest: () -> Unit = {},
    content: @Composable (modifier: Modifier, hideSheet: (() -> DisposableHandle)?) -> Unit,
) {
    // Passing onBack shows a back button and routes this sheet's dismiss request to onBack instead
    // of onDismissRequest.
    ModalBottomSheet(
        modifier = if (fullHeight) modifier.fillMaxHeight() else modifier,
        sheetState = sheetState,
        containerColor = containerColor,
        headerImage = image,
        showBackButton = onBack != null,
        showCloseButton = showCloseButton,
        onDismissRequest = onBack ?: onDismissRequest,
    ) { contentModifier, hideSheet ->
        Column {
            // Header content comes first, then the subtitle; each is optional and takes no space
            // when null.
            headerContent?.invoke()
            subtitle?.let { Text(it, color = subtitleColor) }
            // The body gets ModalBottomSheet's modifier and hide callback unchanged, so callers
            // such as InfoBottomSheet add their padding on top of that modifier.
            content(contentModifier, hideSheet)
        }
    }
}
