package addpoints

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import com.gartetra.asw.consumer2.forms.models.Field
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.app.R
import pricing.defaultCurrency
import app.page.Page
import analytics.AnalyticsTracker
import app.ui.common.KVButtonPrimary
import app.ui.common.KVButtonSecondary
import app.ui.common.KVErrorAlert
import app.ui.common.AppScaffold
import app.ui.common.KVTooltipScreen
import app.ui.components.PlaceholderContent
import app.ui.common.KVToolbarLarge
import app.ui.common.ModalBottomSheet
import app.ui.form.FormFieldsRenderer
import app.ui.common.FormStepAction
import app.ui.form.FormStepUiState
import app.ui.form.FormStepUseCase

/**
 * Composable function to show the "How to add points" screen.
 *
 * This screen provides information to the user about how to add points. It also allows the user
 * to open a bottom sheet with the form to submit their points.
 *
 * @param formStepUseCase A reference to the state and logic of the form step.
 * @param onBack A callback that provides action to navigate back to the previous screen.
 * @param onSubmitPoints A callback that is handed to the content of the modal bottom sheet
 * on the form step.
 *
 * @see [KVToolbarLarge]
 * @see [KVButtonSecondary]
 * @see [ModalBottomSheet]
 * @see [AppScaffold]
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddPointsScreen(
    formStepUseCase: FormStepUseCase,
    onBack: () -> Unit,
    onSubmitPoints: () -> Unit
){
    // This runs once when the screen enters composition, not on recomposition, so the landing page
    // is tracked once per visit.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.AccountAddPointsPage("Add Points Landing"))
    }

    // This flag alone decides whether the sheet exists. It is kept with remember, so it survives
    // recomposition but not recreation of the host.
    var onToolTipShow by remember { mutableStateOf(false) }

    // The onTooltip lambda supplied by the scaffold is forwarded to the form fields, so their
    // tooltips use the scaffold's handling.
    AppScaffold(
        containerColor = AppColors.background(),
        placeholder = { PlaceholderContent {} },
        topBar = {
            KVToolbarLarge(
                title = stringResource(R.string.add_points_title),
                isElevated = false,
                onBack = onBack
            )
        },
    ) { KVTooltipScreen { onTooltip ->
       Column (
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The header is decorative and has no content description. Crop fills the full width
            // at the cost of trimming the image edges.
            Image(
                painter = painterResource(R.drawable.add_points_header),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
            Text(
                stringResource(R.string.add_points_line1),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 8.dp),
                style = TextStyle(
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    color = AppColors.textPrimary(),
                    lineHeight = 24.sp
                )
            )
            Text(
                stringResource(R.string.add_points_line2),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.primary(),
                    color = AppColors.textPrimary(),
                    lineHeight = 20.sp
                )
            )

            // This button only opens the sheet. Submitting happens from inside the form.
            KVButtonSecondary(
                text = stringResource(R.string.add_points_line3),
                onClick = {
                    onToolTipShow = true
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 32.dp),
                textStyle = TextStyle(
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    color = AppColors.buttonText(),
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            )

            Text(
                stringResource(R.string.add_points_line2b),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    color = AppColors.textPrimary(),
                    lineHeight = 20.sp
                )
            )

            // The bullets appear in list order, each prefixed with " •  ". Adding a line here
            // means adding a string resource and an entry in this list.
            listOf(
                stringResource(R.string.add_points_line4),
                stringResource(R.string.add_points_line5),
                stringResource(R.string.add_points_line6),
                stringResource(R.string.add_points_line7),
                stringResource(R.string.add_points_line8),
                stringResource(R.string.add_points_line9),
                ).forEach { text ->
                Text(
                    " •  $text",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamilies.primary(),
                        color = AppColors.textPrimary(),
                        lineHeight = 16.sp
                    )
                )
            }
        }
        // The form state is collected only while the sheet is shown. Collection stops when the
        // flag turns false, so nothing observes the use case while the landing content is visible
        // alone.
        if (onToolTipShow) {
            val uiState by formStepUseCase.state.collectAsState()
            // Dismissing resets the use case before hiding the sheet, so reopening starts from a
            // fresh form rather than the previous input, errors or submitted flag. The
            // confirmation and error paths call onSubmitPoints instead, and only this dismissal
            // calls restoreDefaults.
            ModalBottomSheet(
                onDismissRequest = {
                    formStepUseCase.restoreDefaults()
                    onToolTipShow = false
                },
                title = stringResource(R.string.something_went_wrong).takeIf {
                    // The generic error message is passed only when errorString has visible text.
                    // A null or blank errorString gives a null message.
                    uiState.errorString.isNullOrBlank().not()
                },
                content = { _, _ ->
                    // Confirmation once submitted, the form once loaded, otherwise an error screen.
                    if(uiState.isSubmitted) {
                        // Submission takes priority: once isSubmitted is true, the confirmation
                        // replaces the form even if isFormLoaded is still true.
                        AddPointsConfirmation(
                            modifier = Modifier.fillMaxWidth(),
                            onBack = onSubmitPoints
                        )
                    } else {
                        // Every state that is neither submitted nor loaded falls through to the
                        // error screen, including the time before the form has loaded.
                        if(uiState.form != null){
                            AddPointsForm(
                                modifier = Modifier.fillMaxWidth(),
                                state = uiState,
                                onTooltip = onTooltip,
                                onFieldChanged = { field, value ->
                                    formStepUseCase.setFieldValue(field = field, value =  value)
                                },
                                onSubmit = {
                                    formStepUseCase.validateAndSubmitForm(true, null)
                                }
                            )
                        } else {
                            KVErrorAlert(
                                title = stringResource(R.string.something_went_wrong),
                                onBack = onSubmitPoints
                            )
                        }
                    }
                }
            )
        }
    } }
}

/**
 * Confirmation shown once the form has been submitted. It lets the user know their request
 * has been submitted.
 *
 * @param modifier The modifier to apply to this layout node.
 * @param onBack A callback that is invoked by the button below the confirmation.
 */
@Composable
private fun AddPointsConfirmation(
    modifier: Modifier = Modifier,
    onBack: () -> Unit
){
    // This is tracked once per entry into composition. Reopening the sheet after it was closed in
    // the submitted state tracks the confirmation again.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.AccountAddPointsPage("Add Points Confirmation"))
    }
    Column(
        modifier = modifier,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
    ) {
        // The confirmation icon is decorative, so screen readers skip it.
        Image(
            painter = painterResource(R.drawable.ic_add_points_confirm),
            contentDescription = null,
            modifier = Modifier
        )

        Text(
            stringResource(R.string.thank_you),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                color = AppColors.textPrimary(),
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )
        )
        Text(
            stringResource(R.string.points_loading),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamilies.primary(),
                color = AppColors.textPrimary(),
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        )

        // The button hands control to the onBack callback passed in, which the screen sets to
        // onSubmitPoints.
        KVButtonSecondary(
            text = stringResource(R.string.add_points_confirmation_button),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            onClick = onBack
        )
    }
}


/**
 * Form to fill out the receipt number and the total amount of the receipt.
 *
 * @param modifier The modifier to apply to this layout node.
 * @param state A data class to manage the form interactivity such as loading, error messages,
 * form data, and form submission results.
 * @param onTooltip A callback that provides action to open up a tooltip.
 * @param onFieldChanged This callback is invoked when the value of a field changes. It takes the
 * [Field] object that was changed and the new value of the field.
 * @param onSubmit This callback is invoked when the submit button is clicked.
 * @see [FormFieldsRenderer]
 */
@Composable
private fun AddPointsForm(
    modifier: Modifier = Modifier,
    state: FormStepUiState,
    onTooltip: ((FormStepAction) -> Unit),
    onFieldChanged: (Field, Any) -> Unit = { _, _ -> },
    onSubmit: () -> Unit
) {
    // LaunchedEffect(Unit) runs each time this branch enters composition. If the sheet switches
    // away and back, the form page is tracked again.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.AccountAddPointsPage("Add Points Form"))
    }
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        Text(
            stringResource(R.string.add_points_title),
            modifier = Modifier.padding(16.dp),
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                color = AppColors.textPrimary(),
                lineHeight = 30.sp
            )
        )

        // Null errors or updatedData are passed as empty collections. The keys "receiptNumber" and
        // "receiptTotalAmount" must match the field keys for the custom headers to apply. Only the
        // amount field gets the currency symbol.
        FormFieldsRenderer.renderFields(
            modifier = Modifier.padding(16.dp),
            fields = state.currentStepFields,
            title = state.currentStep?.title,
            errors = state.errors ?: emptyList(),
            updatedData = state.updatedData ?: hashMapOf(),
            onTooltip = onTooltip,
            onValueChange = onFieldChanged,
            headers = mapOf(
                "receiptNumber" to stringResource(R.string.form_option_receipt_number),
                "receiptTotalAmount" to stringResource(R.string.form_option_receipt_number_subtotal),
            ),
            symbols = mapOf("receiptTotalAmount" to defaultCurrency()?.symbol)
        )
        // Submit stays disabled until state.hasChanges() is true, so an untouched form cannot be
        // sent.
        val enabled = state.hasChanges
        KVButtonPrimary(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            text = stringResource(R.string.form_btn_submit_receipt),
            textStyle = TextStyle(
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                color = AppColors.buttonText(),
                lineHeight = 24.sp
            ),
            enabled = enabled,
            onClick = onSubmit
        )
    }
}
