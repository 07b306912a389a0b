/*
 * Shows the membership enrolment screen: a scrolling column with a title, a description and two
 * buttons, plus a bottom sheet whose content follows uiState.step. Each button first reports a
 * step to the caller through onDismiss and then sets the local isTermsChecked flag, which is the
 * only thing that opens the sheet. While the sheet is open, every choice of colour, title, close
 * behaviour and body is read from uiState.step, so the caller must update that step for the sheet
 * to change. Clearing the flag, from onDone or from the opt-in content, removes the sheet.
 */
package app.enrollment

import activation.ActivatingIndicator
import activation.OptInContent
import activation.OptInHeader
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import camera.CameraContent
import components.AppButton
import components.AppToolbar
import app.ui.common.ModalBottomSheet
import manual.ManualContent
import modifiers.onTap
import nl.brisavio.customer.utils.isHuaweiDevice
import theme.AppColors
import theme.FontFamilies

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "CyclomaticComplexMethod", "LongParameterList")
@Composable
fun BecomeMemberScreen(
    modifier: Modifier = Modifier,
    uiState: BecomeMemberState,
    title: String,
    description: String,
    showToolbar: Boolean = true,
    showBackIcon: Boolean = false,
    onDismiss: (RequestState) -> Unit = {},
    onIgnoreInput: (String) -> Unit = {},
    onPrimary: () -> Unit = {},
    onSecondary: () -> Unit = {},
    onTertiary: () -> Unit = {},
    onMemberDismiss: () -> Unit = {},
    onMemberAccept: () -> Unit = {},
    onIgnoreText: (String) -> Unit = { _ -> },
    onCameraDismiss: () -> Unit = {},
) {
    // The device check runs once per composition entry and is kept across recompositions. It is
    // only used to size the manual-entry content.
    val isHuawei = remember { isHuaweiDevice() }
    // This flag decides whether the sheet is in the composition at all. It starts false, so the
    // sheet stays closed until a button sets it.
    val isTermsChecked = remember { mutableStateOf(false) }

    Scaffold(
        modifier = modifier,
        topBar = {
            if (showToolbar) {
                // Both toolbar branches send the back action to onMemberDismiss. When showBackIcon
                // is false, the toolbar's own back button is shown and wired through onClickBack.
                // When it is true, that button is hidden and the custom icon below handles the
                // tap.
                AppToolbar(
                    backgroundColor = AppColors.toolbarBackground(),
                    showBackButton = !showBackIcon,
                    logo = painterResource(2131165508),
                    navigationIcon = {
                        if (showBackIcon) {
                            Icon(
                                painter = painterResource(2131165587),
                                contentDescription = null,
                                modifier = Modifier.onTap { onMemberDismiss() },
                            )
                        }
                    },
                    onClickBack = if (!showBackIcon) onMemberDismiss else null,
                )
            }
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(color = AppColors.screenBackground())
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 16.dp + contentPadding.calculateTopPadding(),
                    bottom = 16.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // This image is aligned to the end edge, while the rest of the column keeps
            // Alignment.Start.
            Image(
                painter = painterResource(2131165312),
                contentDescription = null,
                modifier = Modifier.align(Alignment.End),
            )
            Text(
                text = title,
                style = TextStyle(
                    color = AppColors.primaryText(),
                    fontSize = 32.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 38.sp,
                ),
            )
            Text(
                text = description,
                style = TextStyle(
                    color = AppColors.primaryText(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp,
                ),
            )
            // onDismiss runs before the flag is set, so the caller can switch uiState.step to
            // OPT_IN in the same frame that opens the sheet.
            AppButton(
                text = stringResource(2131952178),
                style = TextStyle(
                    color = AppColors.optInButtonText(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onDismiss(RequestState.OPT_IN)
                    isTermsChecked.value = true
                },
                icon = painterResource(2131165425),
            )
            // This button mirrors the one above but reports CAMERA, so the sheet opens on the
            // camera step, if the caller applies it.
            AppButton(
                text = stringResource(2131952180),
                style = TextStyle(
                    color = AppColors.cameraButtonText(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = AppColors.cameraButtonBackground(),
                onClick = {
                    onDismiss(RequestState.CAMERA)
                    isTermsChecked.value = true
                },
                icon = painterResource(2131165425),
            )
        }
        // The sheet is not kept hidden in the background. It is composed only while the flag is
        // true, so its state is remembered anew on each opening.
        if (isTermsChecked.value) {
            // With skipPartiallyExpanded and a confirmValueChange that rejects PartiallyExpanded,
            // the sheet can only be fully open or hidden. A drag that would stop halfway is
            // refused.
            ModalBottomSheet(
                sheetState =
                    rememberModalBottomSheetState(
                        skipPartiallyExpanded = true,
                        confirmValueChange = { it != SheetValue.PartiallyExpanded },
                    ),
                icon = painterResource(2131165431),
                backgroundColor =
                    if (uiState.step == RequestState.CAMERA) {
                        // Only the CAMERA step uses the camera colours. OPT_IN, MANUAL, ACTIVATING
                        // and ACTIVATED all fall to the general sheet colours.
                        AppColors.cameraSheetBackground()
                    } else {
                        AppColors.sheetBackground()
                    },
                titleContent =
                    if (uiState.step == RequestState.OPT_IN) {
                        { OptInHeader() }
                    } else {
                        // Outside OPT_IN there is no custom header. The CAMERA step shows the card
                        // number as a plain title instead, and every other step has neither.
                        null
                    },
                title = if (uiState.step == RequestState.CAMERA) uiState.cardNumber else null,
                contentColor =
                    if (uiState.step == RequestState.CAMERA) {
                        // The content colour follows the same CAMERA-only split as the background.
                        AppColors.cameraSheetContent()
                    } else {
                        AppColors.sheetContent()
                    },
                canClose = uiState.step != RequestState.ACTIVATING,
                verticalContentPadding = 16.dp,
                onClickClose =
                    if (uiState.step == RequestState.MANUAL) {
                        { onDismiss(RequestState.CAMERA) }
                    } else {
                        // Only MANUAL gets a close action, and it returns to the camera step
                        // rather than closing the sheet. canClose is false only while ACTIVATING,
                        // so the sheet cannot be dismissed mid-activation.
                        null
                    },
                onDone = {
                    // Only a finished activation counts as an accepted membership
                    if (uiState.step == RequestState.ACTIVATED) {
                        onMemberAccept()
                    }
                    isTermsChecked.value = false
                },
            ) { contentModifier, _ ->
                when (uiState.step) {
                    // The opt-in body gets extra bottom padding on top of the sheet's 16dp
                    // vertical padding. Its fourth callback closes the sheet locally, without
                    // notifying the caller.
                    RequestState.OPT_IN ->
                        OptInContent(
                            uiState,
                            contentModifier.padding(bottom = 32.dp),
                            onSecondary,
                            onTertiary,
                            onPrimary,
                            { isTermsChecked.value = false },
                            onIgnoreText,
                        )
                    // The camera body's manual-entry request is passed as onDismiss(MANUAL), so
                    // the caller decides whether the step changes.
                    RequestState.CAMERA ->
                        CameraContent(
                            contentModifier,
                            uiState.cardNumber,
                            onIgnoreInput,
                            { onDismiss(RequestState.MANUAL) },
                            onCameraDismiss,
                        )
                    // The manual form fills the whole sheet only when the remembered device check
                    // is true. Otherwise it takes the sheet's default size. Its close action is
                    // onCameraDismiss, the same one the camera body uses.
                    RequestState.MANUAL ->
                        ManualContent(
                            if (isHuawei) contentModifier.fillMaxSize() else contentModifier,
                            uiState.manualState,
                            uiState.cardNumber,
                            onValueChange = onIgnoreInput,
                            onClose = onCameraDismiss,
                        )
                    // ACTIVATING and ACTIVATED both show the same indicator. Only the first
                    // argument differs: true while activating and false once activated.
                    RequestState.ACTIVATING -> ActivatingIndicator(true, contentModifier)
                    RequestState.ACTIVATED -> ActivatingIndicator(false, contentModifier)
                }
            }
        }
    }
}
