/*
 * Renders a full-screen scrollable prompt with a close icon, a heading, a message, an image and a
 * card of three actions, and opens a modal bottom sheet when either of the two main buttons is
 * pressed. Whether the sheet is shown is local state, but what the sheet holds is chosen only by
 * uiState.step from the caller. The two main buttons first report a RequestState through onClose
 * and then open the sheet, so the step the caller sets after onClose decides the content. Each
 * child inside the sheet reports back through the callbacks passed in, and the sheet hides itself
 * on dismissal.
 */
package productdetail

import app.enrollment.RequestState
import app.enrollment.BecomeMemberState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import nl.brisavio.customer.R
import nl.brisavio.customer.utils.isHuaweiDevice
import app.ui.common.KVButton
import app.ui.common.KVButtonSecondary
import app.ui.common.TextButton
import nl.brisavio.customer.app.ui.common.ModalBottomSheetFull
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.app.ui.enrollment.ActivationStatusContent
import productdetail.BecomeMemberStateContent
import nl.brisavio.customer.app.ui.enrollment.camera.CameraCardContent
import nl.brisavio.customer.app.ui.enrollment.manual.ManualCardContent

/**
 * Stateless apart from the sheet flag and the remembered device check; every decision about steps
 * is made by the caller from the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoyaltyAddToCartBecomeMemberScreen(
    modifier: Modifier = Modifier,
    uiState: BecomeMemberState,
    onClose: (RequestState) -> Unit = {},
    onCancel: (link: String) -> Unit = {},
    onRetry: () -> Unit = {},
    onManual: () -> Unit = {},
    onOptIn: () -> Unit = {},
    onFirst: () -> Unit = {},
    onSecond: () -> Unit = {},
    onThird: (message: String) -> Unit = { _ -> },
    onDismiss: () -> Unit = {},
) {
    // Lives only in this composition, so the sheet starts closed each time this screen is composed
    // anew, whatever uiState.step holds.
    var showBottomSheet by remember { mutableStateOf(false) }
    // Evaluated once per composition and reused on recomposition; it only changes the modifier
    // given to the MANUAL content.
    val isHuawei = remember { isHuaweiDevice() }

    // The same modifier is applied to both the Scaffold and the inner Column.
    Scaffold(
        modifier = modifier,
    ) { innerPadding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(AppColors.Background)
                .padding(top = innerPadding.calculateTopPadding() + 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // This icon and the TextButton at the bottom both call onFirst, so the two are
            // interchangeable to the caller.
            Icon(
                painter = painterResource(id = 2131165587),
                contentDescription = null,
                modifier = Modifier
                    .clickableRippleEffect { onFirst() }
                    .padding(end = 16.dp),
            )

            // Takes the weighted share of the outer column's height, which pushes the action card
            // below it toward the bottom.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 44.dp, end = 16.dp)
                    .weight(1f),
            ) {
                Text(
                    text = stringResource(id = 2131952678),
                    style = TextStyle(
                        color = AppColors.TextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.Default,
                        lineHeight = 38.sp,
                    ),
                )

                Text(
                    text = stringResource(id = R.string.LOYALTY_BECOME_MEMBER_FORM_SUCCESS_MESSAGE),
                    style = TextStyle(
                        color = AppColors.TextPrimary,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamilies.Default,
                        lineHeight = 24.sp,
                    ),
                )

                Image(
                    painter = painterResource(id = 2131165312),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 24.dp),
                )
            }

            // The card has only its top corners rounded.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.CardBackground, RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Asks the caller for OPT_IN before showing the sheet; if the caller does not move
                // uiState.step, the sheet opens on whatever step was current.
                KVButton(
                    text = stringResource(id = R.string.BECOME_MEMBER_ERROR_TITLE),
                    textStyle = TextStyle(
                        color = AppColors.ButtonText,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.Default,
                        lineHeight = 24.sp,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    icon = painterResource(id = 2131165425),
                    onClick = {
                        onClose(RequestState.OPT_IN)
                        showBottomSheet = true
                    },
                )

                // Same flow as the button above, but requests CAMERA, so the sheet opens on the
                // scanner content once the caller applies it.
                KVButtonSecondary(
                    text = stringResource(id = R.string.BECOME_MEMBER_CONFIRMED_TITLE),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = AppColors.Primary,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.Default,
                        lineHeight = 24.sp,
                    ),
                    icon = painterResource(id = 2131165425),
                    borderWidth = 1.dp,
                    onClick = {
                        onClose(RequestState.CAMERA)
                        showBottomSheet = true
                    },
                )

                // Does not open the sheet; it only forwards to onFirst.
                TextButton(
                    text = stringResource(id = R.string.DIRECT_OPT_IN_DIRECT),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = AppColors.Primary,
                        fontSize = 21.sp,
                        fontFamily = FontFamilies.Default,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    ),
                    color = AppColors.Primary,
                    onClick = onFirst,
                )
            }
        }

        // The sheet, and the state below, leave the composition when the flag turns false, so each
        // opening builds a fresh sheet state.
        if (showBottomSheet) {
            // With partial expansion skipped and any change to PartiallyExpanded refused, the
            // sheet can only be fully expanded or hidden.
            val sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded },
            )
            // Colours, title, back action and header all switch on the same uiState.step as the
            // content below, so a step change restyles the whole sheet at once.
            ModalBottomSheetFull(
                sheetState = sheetState,
                // The sheet cannot be dismissed while the activation is running
                dismissible = uiState.step != RequestState.ACTIVATING,
                contentPadding = 16.dp,
                containerColor = when (uiState.step) {
                    // Only the CAMERA step gets the scanner colours; every other step falls back
                    // to the general sheet colours.
                    RequestState.CAMERA -> AppColors.ScannerSheetBackground
                    else -> AppColors.SheetBackground
                },
                icon = painterResource(id = 2131165431),
                titleColor = when (uiState.step) {
                    RequestState.CAMERA -> AppColors.ScannerSheetTitle
                    else -> AppColors.SheetTitle
                },
                title = when (uiState.step) {
                    // A title is passed only for CAMERA, the same uiState.title that
                    // CameraCardContent also receives.
                    RequestState.CAMERA -> uiState.title
                    else -> null
                },
                onBack = when (uiState.step) {
                    // Back navigation exists only in MANUAL and asks the caller to return to
                    // CAMERA; on other steps no back action is given.
                    RequestState.MANUAL -> { { onClose(RequestState.CAMERA) } }
                    else -> null
                },
                header = when (uiState.step) {
                    // OPT_IN receives a non-null empty header, while all other steps pass null.
                    RequestState.OPT_IN -> { {} }
                    else -> null
                },
                onDismissRequest = {
                    if (uiState.step == RequestState.ACTIVATED) {
                        // Only a dismissal after activation is reported through onSecond;
                        // dismissing at any other step just hides the sheet.
                        onSecond()
                    }
                    showBottomSheet = false
                },
            ) { sheetModifier, _ ->
                when (uiState.step) {
                    // Gets a lambda that hides the sheet directly, without going through
                    // onDismissRequest, so onSecond is not called on this path.
                    RequestState.OPT_IN -> BecomeMemberStateContent(
                        uiState,
                        sheetModifier.padding(bottom = 32.dp),
                        onManual,
                        onOptIn,
                        onRetry,
                        { showBottomSheet = false },
                        onThird,
                    )

                    // The fourth argument asks the caller to switch to MANUAL, which lets the user
                    // leave the scanner for manual entry.
                    RequestState.CAMERA -> CameraCardContent(
                        sheetModifier,
                        uiState.title,
                        onCancel,
                        { onClose(RequestState.MANUAL) },
                        onDismiss,
                    )

                    // onCancel also serves as the card-number callback here, so the caller
                    // receives a number string from both the camera and the manual path through
                    // one function.
                    RequestState.MANUAL -> ManualCardContent(
                        modifier = if (isHuawei) sheetModifier.fillMaxSize() else sheetModifier,
                        cardNumber = uiState.cardNumber,
                        title = uiState.title,
                        onCardNumberEntered = onCancel,
                        onDismiss = onDismiss,
                    )

                    // The boolean separates the in-progress view from the finished one; ACTIVATED
                    // below passes false with the same modifier.
                    RequestState.ACTIVATING -> ActivationStatusContent(true, sheetModifier)

                    RequestState.ACTIVATED -> ActivationStatusContent(false, sheetModifier)
                }
            }
        }
    }
}
