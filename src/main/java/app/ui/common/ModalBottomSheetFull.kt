/*
 * Shows Material3's ModalBottomSheet with its own header row in place of the drag handle, followed
 * by the caller's content. There are two ways to close it. The close icon and the action given to
 * the content animate the sheet to hidden and then call onDismiss. A dismissal the sheet itself
 * requests calls onDismiss directly. The back arrow closes nothing; it only runs onBack.
 */
package app.ui.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import theme.AppColors

/**
 * A modal sheet over the whole height, without a drag handle: a header row with a back arrow
 * (only when [onBack] is given: a step back inside the sheet) and the [closeIcon]. The content
 * gets its modifier and the sheet's close action (the sheet slides away, then [onDismiss]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheetFull(
    closeIcon: Painter,
    modifier: Modifier = Modifier,
    containerColor: Color = AppColors.sheetBackground(),
    skipPartiallyExpanded: Boolean = true,
    showCloseButton: Boolean = true,
    onBack: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    content: @Composable (modifier: Modifier, onClose: (() -> Unit)?) -> Unit,
) {
    // With the default skipPartiallyExpanded of true, the sheet opens straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)
    val scope = rememberCoroutineScope()
    // onDismiss runs only after the hide animation ends and only if the sheet is really hidden, so
    // an interrupted hide leaves the caller's state untouched.
    val close: () -> Unit = {
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) onDismiss()
        }
    }
    // Passing null for dragHandle removes the handle entirely, and the header row below takes its
    // place at the top.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = null,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (onBack != null) {
                Icon(
                    painter = painterResource(R.drawable.ic_left_arrow_black_icon),
                    contentDescription = stringResource(R.string.ic_left_arrow_icon),
                    modifier = Modifier
                        .size(24.dp)
                        .clickableRippleEffect(onBack),
                    tint = AppColors.iconTint(),
                )
            }
            // The spacer keeps the close icon at the end whether or not the back arrow is shown.
            Spacer(modifier = Modifier.weight(1f))
            if (showCloseButton) {
                Icon(
                    painter = closeIcon,
                    contentDescription = stringResource(R.string.ic_close_icon),
                    modifier = Modifier
                        .size(24.dp)
                        .clickableRippleEffect(close),
                    tint = AppColors.iconTint(),
                )
            }
        }
        // The content gets a plain Modifier and the same close action even when showCloseButton
        // hides the icon, so it can still close the sheet itself.
        content(Modifier, close)
    }
}
