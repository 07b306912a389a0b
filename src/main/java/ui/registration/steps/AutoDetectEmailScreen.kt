/*
 * Shows one email-entry form step under a toolbar, and takes all of its content from the state of
 * a FormStepUseCase. The screen reads fields, title, errors, entered data and a validation flag
 * from that state, draws the fields through FormFieldsRenderer, and sends every edit back through
 * setFieldValue. The continue button asks the use case to validate the step remotely, then calls
 * onSuccess or onFailure. The learn-more link and the toolbar buttons only forward to the caller's
 * callbacks. A page view is tracked once on entry, and isCheckout picks the page type.
 */
package ui.registration.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import analytics.AnalyticsTracker
import app.page.Page.CheckoutEnterEmailPage
import app.page.Page.EmailAutodetectPage
import app.ui.common.FormStepAction
import app.ui.common.KVButton
import app.ui.common.AppToolbar
import app.ui.common.ToolbarItem
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUiState
import app.ui.form.FormStepUseCase
import app.ui.theme.AppFontFamily
import app.ui.theme.ButtonTextColor
import theme.LinkTextColor
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.FormError

@Composable
fun AutoDetectEmailScreen(
    formStepUseCase: FormStepUseCase?,
    isCheckout: Boolean = false,
    onSuccess: () -> Unit = {},
    onFailure: () -> Unit = {},
    onAction: (FormStepAction) -> Unit = { _ -> },
    onLinkClick: () -> Unit = {},
    onNavigationClick: () -> Unit = {},
    onToolbarAction: () -> Unit = {}
) {
    // With no use case the function returns before emitting anything, so neither the UI nor the
    // analytics event appears.
    val formStepUseCase = formStepUseCase ?: return
    // Collection pauses while the lifecycle is below STARTED, and each new state value read below
    // triggers recomposition of the content.
    val observedState: State<FormStepUiState> = formStepUseCase.state.collectAsStateWithLifecycle()
    // Keyed on Unit, the effect runs once per entry into composition rather than on every
    // recomposition, so state changes never re-track the page view.
    LaunchedEffect(key1 = Unit) {
        if (!isCheckout) {
            AnalyticsTracker.track(EmailAutodetectPage())
        } else {
            AnalyticsTracker.track(CheckoutEnterEmailPage())
        }
    }
    // imePadding on the scaffold lifts the content above the soft keyboard; the close icon calls
    // onNavigationClick, while back calls onToolbarAction.
    Scaffold(modifier = Modifier.fillMaxSize().imePadding(), topBar = {
        AppToolbar(
            items = listOf(
                ToolbarItem(icon = painterResource(R.drawable.ic_close), action = onNavigationClick)
            ),
            onBackClick = onToolbarAction
        )
    }, content = { innerPadding ->
        val uiState = observedState.value
        val currentStepFields: List<Field> = uiState.currentStepFields
        val currentStep = uiState.currentStep
        val formTitle = currentStep?.title
        val responseErrors: List<FormError>? = uiState.errors
        val errors: List<FormError> = responseErrors ?: emptyList()
        val data = uiState.updatedData ?: hashMapOf()
        Column(
            modifier = Modifier
                .background(Color.White)
                .padding(innerPadding)
                .padding(16.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // Null errors and null updatedData were replaced above with empty collections, so the
            // renderer always gets non-null values. Edits are not kept locally: they go to
            // setFieldValue and appear only through a later state.
            FormFieldsRenderer.renderFields(
                fields = currentStepFields,
                modifier = Modifier.padding(vertical = 16.dp),
                title = formTitle,
                errors = errors,
                updatedData = data,
                onTooltip = onAction,
                onValueChange = { field, value -> formStepUseCase.setFieldValue(field, value) }
            )
            Text(
                text = stringResource(R.string.text_os_learn_more),
                modifier = Modifier.clickableRippleEffect { onLinkClick() },
                style = TextStyle(
                    color = LinkTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFontFamily,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 20.sp
                )
            )
            // The button stays disabled until the state reports isStepValidated, so remote
            // validation can only start for a step the use case already marks as valid.
            KVButton(
                text = stringResource(R.string.btn_engage_continue),
                textStyle = TextStyle(
                    color = ButtonTextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                ),
                modifier = Modifier.fillMaxWidth().padding(top = 32.dp, bottom = 16.dp),
                endIcon = painterResource(R.drawable.ic_arrow_forward),
                onClick = {
                    formStepUseCase.validateStepRemotely { successful ->
                        if (successful) {
                            onSuccess()
                        } else {
                            // Only the failure path calls clearLoading, before handing control to
                            // onFailure; the success path leaves the use case state as it is.
                            formStepUseCase.clearLoading()
                            onFailure()
                        }
                    }
                },
                enabled = uiState.isStepValidated
            )
        }
    })
}
