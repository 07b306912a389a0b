/*
 * Wraps the Material3 modal bottom sheet in a header row, an error toast and a content slot that
 * the caller fills. The header can hold a close icon at the start, a centered title or an empty
 * spacer, and a back icon at the end. Tapping the back icon runs a dismiss function. That function
 * is either the caller's `dismissAction` or a default that hides the sheet and then reports
 * dismissal. The content lambda gets a height-capped modifier and the same dismiss function, which
 * is passed only when the back button is enabled. A new `errorMessage` turns the toast on, and
 * only the toast's own dismiss turns it off.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import nl.brisavio.customer.utils.isHuaweiDevice
import theme.AppColors
import theme.FontFamilies

/**
 * With the default sheet state, `skipPartiallyExpanded` is true and `confirmValueChange` rejects
 * `PartiallyExpanded`, so the sheet only moves between expanded and hidden. The default drag
 * handle is drawn with `contentBackground`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheetInternal(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded },
    ),
    backIcon: ImageVector? = ImageVector.vectorResource(R.drawable.ic_left_arrow_black_icon),
    closeIcon: ImageVector = ImageVector.vectorResource(R.drawable.ic_close_icon),
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentBackground: Color = Color.White,
    dragHandle: @Composable () -> Unit = { SheetDragHandle(contentBackground) },
    errorMessage: String? = null,
    contentColor: Color = AppColors.iconTint(),
    bottomPadding: Dp = 16.dp,
    showBackButton: Boolean = true,
    topPadding: Dp = 4.dp,
    skipWindowInsets: Boolean = false,
    title: String? = null,
    onClose: (() -> Unit)? = null,
    onDismissRequest: () -> Unit = {},
    shape: Shape = RoundedCornerShape(10.dp),
    dismissAction: (() -> DisposableHandle)? = null,
    content: @Composable (modifier: Modifier, dismissAction: (() -> DisposableHandle)?) -> Unit,
) {
    // Hide animations run in this scope, so they are cancelled when this composable leaves
    // composition.
    val scope = rememberCoroutineScope()

    // `remember` keeps the flag across recompositions, but it starts over as false whenever the
    // sheet re-enters composition.
    var showError by remember { mutableStateOf(false) }

    // Only the back button's clickable uses this interaction source, and that clickable passes a
    // null indication, so tapping the back icon shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // This runs when errorMessage changes and only ever sets showError to true. The toast's
    // onDismiss is the only place that clears it.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            showError = true
        }
    }

    // A caller-supplied `dismissAction` fully replaces this default. In that case the back button
    // never calls `onDismissRequest` itself. The default returns the handle from
    // `invokeOnCompletion`, which matches the `DisposableHandle` type.
    val dismissActionFunction = dismissAction ?: {
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            // The completion handler also runs when `hide` is cancelled or fails. This check calls
            // `onDismissRequest` only if the sheet really ended up hidden, so an interrupted hide
            // that leaves it visible reports nothing.
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }

    // `onDismissRequest` goes straight to the Material component, so scrim taps and swipe
    // dismissal call it without going through `dismissActionFunction`.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = if (!skipWindowInsets) {
            // `safeDrawingPadding` is the only thing `skipWindowInsets` changes on the sheet
            // itself. `contentWindowInsets` stays `BottomSheetDefaults.windowInsets` either way.
            modifier.safeDrawingPadding()
        } else {
            modifier
        },
        sheetState = sheetState,
        shape = shape,
        containerColor = containerColor,
        dragHandle = dragHandle,
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
        ) {
            // When `skipWindowInsets` is true, the top padding is fixed at 36.dp and `topPadding`
            // is ignored. With defaults and insets kept, the row gets 4.dp on top and 16.dp at the
            // bottom.
            Row(
                modifier = Modifier
                    .background(contentBackground)
                    .padding(horizontal = 16.dp)
                    .padding(
                        top = if (skipWindowInsets) 36.dp else topPadding,
                        bottom = bottomPadding,
                    ),
            ) {
                // Only a non-null `onClose` shows the close icon. `closeIcon` has no null case.
                if (onClose != null) {
                    Icon(
                        imageVector = closeIcon,
                        contentDescription = stringResource(R.string.ic_close_icon),
                        modifier = Modifier
                            .size(24.dp)
                            .clickableRippleEffect { onClose() },
                        tint = contentColor,
                    )
                }
                if (title != null) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = title,
                        style = TextStyle(
                            color = AppColors.titleText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            letterSpacing = 0.32.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp,
                        ),
                    )
                } else {
                    // The weighted spacer takes the title's place, so the back icon stays at the
                    // end of the row even without a title.
                    Spacer(modifier = Modifier.weight(1f))
                }
                // The button needs both `showBackButton` and a non-null `backIcon`. If `backIcon`
                // is null but `showBackButton` is true, no button is drawn, yet content still
                // receives the dismiss function.
                if (showBackButton && backIcon != null) {
                    Box(
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { dismissActionFunction() },
                        ),
                        contentAlignment = Alignment.TopEnd,
                    ) {
                        Icon(
                            imageVector = backIcon,
                            contentDescription = stringResource(R.string.ic_left_arrow_icon),
                            modifier = Modifier.size(24.dp),
                            tint = contentColor,
                        )
                    }
                }
            }
            // The toast is a later child of the same `Box`, so it is laid over the header row
            // rather than below it. Its visibility comes only from `showError`, not from whether
            // `message` is null.
            AppToast.errorToast(
                modifier = Modifier.fillMaxWidth(),
                message = errorMessage,
                show = showError,
                onDismiss = {
                    showError = false
                },
            )
        }

        // Content may grow up to the screen height minus the navigation bar (a fixed margin on Huawei devices)
        val maxHeight = if (isHuaweiDevice()) (LocalConfiguration.current.screenHeightDp.dp - 64.dp) else LocalConfiguration.current.screenHeightDp.dp - WindowInsets.navigationBars
            .asPaddingValues()
            .calculateBottomPadding()

        // The content modifier adds a white background and caps height at `maxHeight`. The dismiss
        // function is passed whenever `showBackButton` is true, whether or not the back icon was
        // drawn.
        content(
            Modifier
                .background(Color.White)
                .heightIn(max = maxHeight),
            if (showBackButton) dismissActionFunction else null,
        )
    }
}
