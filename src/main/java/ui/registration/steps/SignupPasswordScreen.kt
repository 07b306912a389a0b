/*
 * Renders the password step of a registration form from a FormStepUseCase, whose state flow is
 * collected with lifecycle awareness and recomposes the screen on each emission. Field edits flow
 * back through setFieldValue. The button is enabled only while the state reports the step
 * validated, and a tap runs a remote validation whose success alone calls onContinue. The back and
 * close toolbar items hand control to the caller's callbacks, and one page-view event is tracked
 * when the screen first enters composition.
 */
package ui.registration.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import analytics.AnalyticsTracker
import app.page.Page
import app.ui.common.FormStepAction
import app.ui.common.KVButton
import app.ui.common.KVToolbarContent
import app.ui.common.ToolbarItem
import theme.AppColors
import theme.FontFamilies
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUseCase

@Composable
fun SignupPasswordScreen(
    formStepUseCase: FormStepUseCase?,
    isCheckoutGuest: Boolean = false,
    onContinue: () -> Unit = {},
    onBack: () -> Unit = {},
    onCancel: () -> Unit = {},
    onAction: (FormStepAction) -> Unit = { _ -> }
) {
    // With a null use case the composable emits nothing, not even the scaffold or toolbar, and
    // tracks no analytics.
    if (formStepUseCase == null) return

    val state by formStepUseCase.state.collectAsStateWithLifecycle()

    // Keyed on Unit, so the event fires once on entering composition rather than on every state
    // change; a later change to isCheckoutGuest does not track again.
    LaunchedEffect(Unit) {
        if (!isCheckoutGuest) {
            AnalyticsTracker.track(Page.CreatePasswordPage())
        } else {
            AnalyticsTracker.track(Page.CheckoutGuestRegistrationPage())
        }
    }

    // imePadding lifts the content above the soft keyboard, and the column's verticalScroll keeps
    // the fields and button reachable when space shrinks.
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        topBar = {
            KVToolbarContent(
                showBackButton = true,
                onBack = onBack,
                actions = listOf(
                    ToolbarItem(
                        icon = painterResource(id = R.drawable.close_icon),
                        action = onCancel
                    )
                ))
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .padding(paddingValues)
                    .padding(16.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val stepFields = state.currentStepFields

                // Null errors and null updatedData fall back to empty collections, so the renderer
                // always receives non-null values; tooltip taps reach the caller as a
                // FormStepAction through onAction.
                FormFieldsRenderer.renderFields(
                    fields = stepFields,
                    title = state.currentStep?.title,
                    errors = state.errors ?: emptyList(),
                    updatedData = state.updatedData ?: hashMapOf(),
                    onTooltip = onAction,
                    onValueChange = { field, value -> formStepUseCase.setFieldValue(field, value) }
                )
                // A click does not advance by itself: onContinue runs only when
                // validateStepRemotely reports true, and a false result leaves the user on this
                // screen.
                KVButton(
                    text = stringResource(R.string.reg_create_account),
                    textStyle = TextStyle(
                        color = AppColors.buttonTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = FontFamilies.buttonFontFamily,
                        lineHeight = 24.sp
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp, bottom = 16.dp),
                    enabled = state.isStepValidated,
                    endIcon = painterResource(R.drawable.ic_forward_arrow),
                    onClick = {
                        formStepUseCase.validateStepRemotely { isSuccess -> if (isSuccess) onContinue.invoke() }
                    }
                )
            }
        }
    )
}
