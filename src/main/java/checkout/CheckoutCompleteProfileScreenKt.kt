/*
 * Shows a full-screen profile form for checkout, driven by the state flow of a FormStepUseCase,
 * with a close icon in the top bar, a submit button and a close button below the fields.
 * CheckoutContent connects the screen to CheckoutViewModel: the form comes from profileForm and
 * submitting calls submitProfile. Field edits go into the use case, and its new state flows back
 * through the collected state to redraw the fields, the submit button's enabled flag and the
 * loading overlay. Both close controls go through handleDismiss, which shows a leave-or-submit
 * dialog instead of closing while the form has changes.
 */
package checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import nl.brisavio.customer.R
import analytics.AnalyticsTracker
import app.page.Page
import app.ui.common.DoubleButtonDialog
import app.ui.common.KVButton
import app.ui.common.KVTooltipScreen
import app.ui.common.Loading
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUseCase
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

/** The checkout's complete-profile page: the profile form the checkout loaded, sent to the user's profile. */
@Composable
fun CheckoutContent(viewModel: CheckoutViewModel, onClose: () -> Unit) {
    // The address-suggestion callback is an empty lambda here, so changes to postalCode or line2
    // only update the field value.
    CheckoutCompleteProfileComposable(
        formStepUseCase = viewModel.profileForm,
        onSuggestAddress = {},
        onSubmitAddress = viewModel::submitProfile,
        onClose = onClose,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutCompleteProfileComposable(
    modifier: Modifier = Modifier,
    formStepUseCase: FormStepUseCase,
    onSuggestAddress: () -> Unit,
    onSubmitAddress: () -> Unit,
    onClose: () -> Unit
) {
    // Keyed on Unit, so the page view is tracked once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = Unit){
        AnalyticsTracker.track(Page.CheckoutIncompleteProfilePage())
    }
    // Collects only while the lifecycle is at least STARTED, and every new emission recomposes the
    // reads of state below.
    val state by formStepUseCase.state.collectAsStateWithLifecycle()
    // A plain remember keeps the dialog flag across recompositions, but the flag is lost if the
    // composable leaves composition.
    val showDialog = remember { mutableStateOf(false) }

    // Used by the dialog's leave action: the flag is cleared first, then the close callback runs.
    fun dismissAndRun(block: () -> Unit) {
        showDialog.value = false
        block()
    }

    // Used by the dialog's confirm action: the submit callback runs first, then the flag is
    // cleared.
    fun runAndDismiss(block: () -> Unit) {
        block()
        showDialog.value = false
    }

    // Unsaved changes ask for confirmation before closing
    fun handleDismiss() {
        // Reads hasChanges from the latest collected state at click time, so edits made just
        // before closing are counted.
        if (state.hasChanges) {
            showDialog.value = true
        } else {
            onClose()
        }
    }

    // The top bar is a Column so that the divider sits directly under the app bar and inside the
    // bar's measured height.
    Scaffold(
        modifier = modifier,
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CenterAlignedTopAppBar(
                    modifier = Modifier.background(Color.White),
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = AppColors.topBarColor),
                    title = {},
                    actions = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "close icon",
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .clip(CircleShape)
                                .clickableRippleEffect {
                                    // The close icon and the bottom Close button share this path,
                                    // so both ask for confirmation the same way.
                                    handleDismiss()
                                },
                            tint = Color.Unspecified,
                        )
                    },
                )
                // A 1dp rule separating the bar from the scrolling form.
                Divider(thickness = 1.dp, color = AppColors.dividerColor)
            }
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Scrolls the form and both buttons together, so a long step can extend past the
                // screen height.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The top offset is the scaffold's top inset plus 16dp, so with a 64dp bar the
                    // form starts 80dp down. The content lambda receives onTooltip and forwards it
                    // to the field renderer. Null errors and null updatedData are replaced with
                    // empty collections. Width fractions are set by field name, and only line2 and
                    // pobox get one. Each edit goes to setFieldValue. Only changes to postalCode
                    // or line2 call onSuggestAddress.
                    KVTooltipScreen(
                        modifier = Modifier.padding(top = innerPadding.calculateTopPadding() + 16.dp),
                        content = { onTooltip ->
                            FormFieldsRenderer.renderFields(
                                fields = state.currentStepFields,
                                modifier = Modifier.padding(16.dp),
                                title = state.currentStep?.title,
                                errors = state.errors ?: emptyList(),
                                updatedData = state.updatedData ?: hashMapOf(),
                                fieldWidths = mapOf("line2" to 0.48f, "pobox" to 0.48f),
                                onTooltip = onTooltip,
                                onValueChange = { key, value ->
                                    formStepUseCase.setFieldValue(key, value)
                                },
                                onFieldChanged = { field ->
                                    if (field.name == "postalCode" || field.name == "line2")
                                        onSuggestAddress()
                                }
                            )
                        }
                    )

                    // Enabled only while the current step is validated. The click calls the submit
                    // callback directly and bypasses the unsaved-changes check.
                    KVButton(
                        text = stringResource(id = R.string.common_submit_button),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = FontFamilies.primary,
                            lineHeight = 24.sp
                        ),
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp
                            )
                            .fillMaxWidth(),
                        backgroundColor = AppColors.submitButtonColor,
                        enabled = state.isStepValidated,
                        minHeight = 48.dp,
                        onClick = onSubmitAddress
                    )

                    // Centred on its own with a transparent background and no fill width, so it is
                    // styled differently from the submit button above.
                    KVButton(
                        text = stringResource(id = R.string.common_close),
                        textStyle = TextStyle(
                            color = AppColors.closeButtonTextColor,
                            fontSize = 21.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamilies.primary,
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp
                        ),
                        modifier = Modifier
                            .padding(top = 32.dp)
                            .align(Alignment.CenterHorizontally),
                        backgroundColor = Color.Transparent,
                        onClick = {
                            handleDismiss()
                        }
                    )
                }

                // Drawn after the Column inside the same Box, so the half-transparent white layer
                // covers the form and buttons while state.isLoading is true.
                if (state.isLoading) {
                    Loading(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
                    )
                }
            }
        }
    )

    // Placed outside the Scaffold and shown only while the flag is set. Leaving clears the flag
    // and closes. Confirming submits and then clears the flag.
    if (showDialog.value) {
        DoubleButtonDialog(
            modifier = Modifier,
            title = stringResource(id = R.string.common_leavepage_mesage),
            text = stringResource(id = R.string.common_enter_address),
            titleColor = AppColors.dialogAccentColor,
            confirmColor = AppColors.dialogAccentColor,
            buttonBackground = AppColors.dialogSecondaryButtonColor,
            dismissColor = AppColors.dialogSecondaryButtonTextColor,
            textColor = AppColors.dialogMessageColor,
            dismissText = stringResource(id = R.string.common_leave_page),
            confirmText = stringResource(id = R.string.common_addAddress),
            onDismiss = { dismissAndRun(onClose) },
            onConfirm = { runAndDismiss(onSubmitAddress) }
        )
    }
}
