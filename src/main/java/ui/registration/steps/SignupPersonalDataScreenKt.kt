/*
 * Renders the personal data step of signup from a form use case's collected state and blocks
 * moving on by age. Field edits go to the use case, and postal code or second-line edits can ask
 * the caller for address suggestions. The next button validates the step remotely, reads the date
 * field and compares the age in whole years with minimumAge. Users who are too young see a dialog
 * driven by a shared isSubmitted flag, which its back and confirm labels clear, and confirm still
 * calls onNext.
 */
package ui.registration.steps

import nl.brisavio.customer.app.R
import analytics.AnalyticsTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gartetra.asw.consumer2.forms.models.constraint.FieldType
import app.ui.common.AppToolbar
import app.ui.common.KVButtonPrimary
import app.ui.common.FormStepAction
import components.LinkText
import app.ui.common.ToolbarItem
import events.ScreenViewEvent
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUseCase
import app.ui.form.IsoDateFormatter
import app.ui.theme.AppFontFamily
import theme.LinkTextColor
import java.time.LocalDate
import java.time.Period

/**
 * Schermata signup - Personal Data
 */
@Composable
fun SignupPersonalDataScreen(
    useCase: FormStepUseCase?,
    minimumAge: Int,
    hasAddressLookup: Boolean = false,
    onNext: () -> Unit = {},
    onBack: () -> Unit = {},
    onAction: (FormStepAction) -> Unit = {},
    onTextChange: (String) -> Unit = {},
    onOpenCustomerService: () -> Unit,
    onSuggestAddress: (FormStepUseCase) -> Unit
) {
    // With no use case the screen draws nothing; the return comes before any remembered state, so
    // none is created for that call.
    if (useCase == null) return

    val uiState by useCase.state.collectAsStateWithLifecycle()
    // Shared with the dialog's confirm and back labels, which clear it; true shows the age dialog.
    val isSubmitted = remember {
        mutableStateOf(false)
    }
    // Remembered only for this composition, so the view is tracked again if the screen leaves and
    // re-enters composition.
    var isScreenTracked by remember { mutableStateOf(false) }

    // Track the screen view once, distinguishing forms with the offers toggle
    LaunchedEffect(uiState) {
        // The effect restarts on every uiState change; this flag keeps later restarts from sending
        // another event.
        if (isScreenTracked) return@LaunchedEffect
        if (uiState.currentStepFields.any { it.name == "offersFrequencyToggler" }) {
            AnalyticsTracker.track(ScreenViewEvent.PersonalDataWithOffers())
        } else {
            AnalyticsTracker.track(ScreenViewEvent.PersonalData())
        }
        isScreenTracked = true
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        topBar = {
            AppToolbar(
                items = listOf(
                    ToolbarItem(
                        icon = painterResource(R.drawable.ic_customer_service),
                        action = onOpenCustomerService
                    )
                ),
                onBackClick = onBack
            )
        }
    ) {
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(it)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Field values go straight into the use case; missing errors are passed as an empty
            // list so the renderer always gets a list.
            FormFieldsRenderer.renderFields(
                fields = uiState.currentStepFields,
                title = uiState.currentStep?.title,
                errors = uiState.errors ?: emptyList(),
                updatedData = uiState.updatedData,
                // Width fractions for the second address line and the PO box
                fieldWidths = if (hasAddressLookup) {
                    mapOf("line2" to 0.48f, "pobox" to 0.48f)
                } else {
                    emptyMap()
                },
                onTooltip = onAction,
                onValueChange = { field, value ->
                    useCase.setFieldValue(field, value)
                },
                onFieldChanged = { field ->
                    if (field.name == "postalCode" || field.name == "line2" && hasAddressLookup) {
                        // Because && binds tighter than ||, a postalCode change asks for
                        // suggestions whether or not hasAddressLookup is set, while a line2 change
                        // does so only when it is set.
                        onSuggestAddress(useCase)
                    }
                }
            )
            LinkText(
                text = stringResource(R.string.signup_personal_data_links),
                style = TextStyle(
                    color = LinkTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFontFamily,
                    lineHeight = 16.sp
                ),
                onLinkClick = onTextChange
            )
            // On click the gender field is set to NOTTOSAY before remote validation, so that value
            // is part of what is validated; the button stays disabled while the state reports
            // loading.
            KVButtonPrimary(
                text = stringResource(R.string.next),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                enabled = !uiState.isLoading,
                icon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    useCase.setFieldValue(useCase.getStep()?.getFieldByName("gender"), "NOTTOSAY")
                    useCase.validateStepRemotely { isValid ->
                        if (isValid) {
                            // Age comes from the step's DATE field; if remote validation fails or
                            // that value is not a String, the click ends with neither navigation
                            // nor a dialog.
                            val birthDate = useCase.getFieldValue(FieldType.DATE) as? String
                            if (birthDate != null) {
                                // A date the formatter cannot parse (null) also ends the click
                                // without any visible result.
                                val date = IsoDateFormatter().parseDate(birthDate)
                                // Period.between counts whole years, so one day short of an 18th
                                // birthday gives 17, and with minimumAge 18 the dialog opens.
                                if (date != null) {
                                    // Users younger than the minimum age get a dialog instead of proceeding
                                    if (Period.between(date, LocalDate.now()).years < minimumAge) {
                                        // Setting the flag only opens the dialog; onNext still
                                        // runs if the user presses confirm there.
                                        isSubmitted.value = true
                                    } else {
                                        onNext()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
        // Dismissing outside the dialog or pressing back clears the flag and keeps the user on
        // this step; the title shows minimumAge.
        if (isSubmitted.value) {
            AlertDialog(
                onDismissRequest = {
                    isSubmitted.value = false
                },
                confirmButton = {
                    SubmitButtonContent(onSubmit = onNext, isSubmitted = isSubmitted)
                },
                dismissButton = {
                    BackButtonContent(isSubmitted = isSubmitted)
                },
                title = {
                    AgeTextContent(age = minimumAge)
                },
                text = {
                    Text(stringResource(R.string.age_dialog_text))
                }
            )
        }
    }
}
