/*
 * Shows the multi-step sign-up flow plus a panel for waiting or failure. RegistrationScreen gives
 * a FormUseCase to FormRenderer, which passes back a step index and next/back callbacks. The when
 * block maps indices 0 to 3 to the e-mail, password, loyalty and personal-data screens; any other
 * index draws no step screen. Three remembered values are shared by all steps: a selected action
 * and an expanded flag that together open a tooltip bottom sheet, and a flag for
 * ExpandToggleButton. showRegistrationLoading stands apart and shows either a spinner with a title
 * or an error message.
 */
package app.ui.registration

import app.page.Page.AccountCreationErrorPage
import analytics.AnalyticsTracker
import ui.credentials.reset.ExpandToggleButton
import app.ui.form.FormRenderer
import app.ui.common.FormStepAction
import app.ui.common.Loading
import app.ui.common.ModalBottomSheet
import app.ui.common.KVTooltip
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import ui.registration.steps.AutoDetectEmailScreen
import ui.registration.steps.SignupLoyaltyScreen
import ui.registration.steps.SignupPasswordScreen
import ui.registration.steps.SignupPersonalDataScreen
import app.ui.theme.AppFontFamily
import app.ui.theme.MessageTextColor
import app.ui.theme.ScreenBackgroundColor
import app.ui.theme.SheetContainerColor
import theme.TitleTextColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Picks its content only by whether message is null: null shows the spinner and title, and
 * non-null shows just the message and records the error page.
 */
@Composable
fun showRegistrationLoading(message: String? = null) {
    Column(
        modifier = Modifier.fillMaxSize().background(ScreenBackgroundColor),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An empty string is still non-null, so it takes the error branch and is tracked too.
        if (message != null) {
            // Tracked once when the message is first shown
            LaunchedEffect(Unit) {
                // Keyed on Unit, so a new non-null message does not track again. If message turns
                // null and then non-null, this branch leaves and re-enters composition and tracks
                // once more.
                AnalyticsTracker.track(AccountCreationErrorPage())
            }
            // The fixed 280 dp width makes long messages wrap inside a centred column.
            Text(
                text = message,
                modifier = Modifier.width(280.dp),
                style = TextStyle(
                    color = MessageTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
        } else {
            // The spinner sits above the title because the Column stacks its children top to
            // bottom.
            Loading(Modifier.size(64.dp))
            Text(
                text = stringResource(2131953262),
                modifier = Modifier.width(280.dp),
                style = TextStyle(
                    color = TitleTextColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp
                )
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegistrationScreen(
    modifier: Modifier = Modifier,
    registrationUseCase: FormUseCase? = null,
    isFromCheckout: Boolean = false,
    maxItems: Int,
    onNavigateBack: () -> Unit = {},
    onNavigateToLogin: () -> Unit = {},
    onRegistrationSubmitted: () -> Unit = {},
    onNavigateToHelp: () -> Unit = {},
    onNavigateToDestination: (String) -> Unit = {},
    checkAddress: (FormStepUseCase) -> Unit
) {
    // Returning here, before any remember call, means no sheet or suggestion state exists while
    // the form use case is null. It starts fresh once a use case arrives.
    if (registrationUseCase == null) return

    // Set by the onAction of steps 0, 1 and 3. Because it is remembered here and not inside a
    // step, it outlives a change of step.
    var selectedStep by remember { mutableStateOf<FormStepAction?>(null) }
    // Cleared only by the sheet's dismiss request, together with selectedStep.
    var formExpanded by remember { mutableStateOf(false) }
    // Set true only by the link click on step 0 and set false only by ExpandToggleButton's
    // onToggle, so that button can only close it.
    var suggestionsOpen by remember { mutableStateOf(false) }

    // The caller's modifier comes first, so its own settings apply before fillMaxSize.
    val contentModifier = modifier.fillMaxSize()

    // The step lambda runs for whichever index FormRenderer reports. The sheet and toggle below it
    // are drawn under every step, not just one.
    FormRenderer(
        formUseCase = registrationUseCase,
        modifier = contentModifier,
        onDone = onRegistrationSubmitted,
        StepContent = { currentStep, formStepUseCase, next, back ->
            when (currentStep) {
                // onSuccess advances with next, while onNavigationClick leaves the flow through
                // the caller's back callback.
                0 -> AutoDetectEmailScreen(
                    formStepUseCase = formStepUseCase,
                    isCheckout = isFromCheckout,
                    onSuccess = next,
                    // A known e-mail address goes on to the password login
                    onFailure = onNavigateToLogin,
                    onAction = { selectedStep = it; formExpanded = true },
                    onLinkClick = { suggestionsOpen = true },
                    onNavigationClick = onNavigateBack,
                    onToolbarAction = onNavigateToHelp
                )
                // onBack steps back inside the form, but onCancel leaves the flow entirely.
                1 -> SignupPasswordScreen(
                    formStepUseCase = formStepUseCase,
                    isCheckoutGuest = isFromCheckout,
                    onContinue = next,
                    onBack = back,
                    onCancel = onNavigateBack,
                    onAction = { selectedStep = it; formExpanded = true }
                )
                // This step has no onAction, so it can never open the tooltip sheet.
                2 -> SignupLoyaltyScreen(
                    viewModel = formStepUseCase,
                    onBack = back,
                    onDismiss = onNavigateBack,
                    onNext = next
                )
                // Going back from this step calls reset() on the step use case before moving back,
                // so its entries are cleared first. Only this step gets the minimum age.
                3 -> SignupPersonalDataScreen(
                    useCase = formStepUseCase,
                    minimumAge = maxItems,
                    onNext = next,
                    onBack = { formStepUseCase.reset(); back() },
                    onAction = { selectedStep = it; formExpanded = true },
                    onTextChange = onNavigateToDestination,
                    onOpenCustomerService = onNavigateToHelp,
                    onSuggestAddress = checkAddress
                )
            }

            val step = selectedStep
            if (step != null) {
                // The sheet needs both a selected step and formExpanded. Dismissing it clears
                // both, so the next onAction reopens it cleanly.
                if (formExpanded) {
                    // hideSheet may be null. In that case the tooltip's close callback does
                    // nothing, and the sheet only closes through onDismissRequest.
                    ModalBottomSheet(
                        containerColor = SheetContainerColor,
                        onDismissRequest = { selectedStep = null; formExpanded = false },
                        content = { sheetModifier, hideSheet ->
                            KVTooltip(step, sheetModifier) { hideSheet?.invoke() }
                        }
                    )
                }
            }

            ExpandToggleButton(
                expanded = suggestionsOpen,
                onToggle = { suggestionsOpen = false }
            )
        }
    )
}
