/*
 * Shows the loyalty sign-up step and turns each option of the current step's RADIO fields into a
 * full-width button. The screen collects FormStepUseCase state and passes it to
 * SignUpLoyaltyFormRenderer, which reports the chosen field and label back through a callback.
 * That callback stores the value first and then either opens a bottom sheet or asks the use case
 * to validate the step remotely. Two remembered flags, showBottomSheet and sheetExpanded, decide
 * whether the sheet is shown, which colors it uses and whether its card image appears.
 */
package ui.registration.steps

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsTracker
import app.enrollment.EnrollmentSection
import app.page.Page
import app.ui.common.KVButtonPrimary
import app.ui.common.KVButtonSecondary
import app.ui.common.KVToolbarContent
import nl.brisavio.customer.app.R
import app.ui.common.ModalBottomSheet
import app.ui.common.TextButton
import app.ui.common.ToolbarItem
import app.ui.form.FormStepUiState
import app.ui.form.FormStepUseCase
import theme.AppColors
import theme.FontFamilies
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.Label
import com.gartetra.asw.consumer2.forms.models.constraint.FieldType

/**
 * SignupLoyaltyScreen.
 *
 * Pantalla de registro para usuarios sin tarjeta de fidelidad.
 *
 * Flujo:
 * - Renderiza los RADIO fields del paso actual como botones primarios/secundarios/texto.
 * - Al seleccionar una opción: llama [FormStepUseCase.setFieldValue] con el valor
 *   seleccionado.
 * - Si el valor seleccionado es "physical" (física), muestra un bottom-sheet.
 * - En otro caso llama [FormStepUseCase.submitStep] y, si tuvo éxito, `onBack`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignupLoyaltyScreen(
    viewModel: FormStepUseCase?,
    onBack: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onNext: () -> Unit = {},
) {
    // The early return comes before every remember and effect, so a null use case renders nothing
    // and records no analytics page.
    if (viewModel == null) return
    // With a Unit key the effect runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AnalyticsTracker.track(Page.NotMemberRegistrationPage()) }
    // Collects only while the lifecycle is at least STARTED, and each new state recomposes the
    // screen and the option panel.
    val formState by viewModel.state.collectAsStateWithLifecycle()
    val selectedField by remember {
        derivedStateOf {
            formState.currentStepFields.firstOrNull { it.type == FieldType.LOYALTY_CARD }
        }
    }
    // Becomes true only when a "physical" option is chosen, and the sheet's dismiss handler is the
    // only place that sets it back to false.
    var showBottomSheet by remember { mutableStateOf(false) }
    var sheetExpanded by remember { mutableStateOf(true) }

    // The toolbar's back button calls onDismiss, while its arrow action calls onNext directly
    // without any step validation.
    Scaffold(
        topBar = {
            KVToolbarContent(
                backgroundColor = AppColors.screenBackground(),
                actions = listOf(
                    ToolbarItem(
                        icon = painterResource(R.drawable.ic_arrow_right),
                        action = onNext
                    )
                ),
                showBackButton = true,
                onBack = onDismiss
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.screenBackground())
                .padding(top = innerPadding.calculateTopPadding()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.not_card_title),
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    fontSize = 32.sp,
                    lineHeight = 38.sp,
                    color = AppColors.textPrimary(),
                ),
                modifier = Modifier.padding(horizontal = 16.dp).padding(top = 32.dp)
            )
            Text(
                text = stringResource(R.string.not_card_description),
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(400),
                    fontSize = 21.sp,
                    lineHeight = 24.sp,
                    color = AppColors.textPrimary(),
                ),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            // weight(1f) makes this section fill the leftover height, which pushes the option
            // panel to the bottom of the column.
            EnrollmentSection(modifier = Modifier.weight(1f))

            // Renderizar los radio buttons del paso actual.
            SignUpLoyaltyFormRenderer(formState) { field, label ->
                viewModel.setFieldValue(field, label.name.orEmpty())
                // setFieldValue has already run, so the value is stored on both paths. The match
                // ignores case, so "Physical" also opens the sheet. A null name is stored as
                // orEmpty, and because a null equals check is false it goes to remote validation.
                if (label.name.equals("physical", ignoreCase = true)) {
                    // The physical choice only opens the sheet; it neither validates the step nor
                    // calls onNext.
                    showBottomSheet = true
                } else {
                    // Any other label submits immediately. onNext runs only on success; on failure
                    // the screen stays.
                    viewModel.validateStepRemotely { success ->
                        if (success) onNext()
                    }
                }
            }

            // The sheet is composed only while the flag is set, and dismissing it clears the flag,
            // resets selectedLabel and sets sheetExpanded back to true.
            if (showBottomSheet) {
                var selectedLabel by remember { mutableStateOf<String?>(null) }
                // skipPartiallyExpanded, together with confirmValueChange rejecting
                // PartiallyExpanded, means the sheet can only be fully expanded or hidden. Both
                // the container and content colors follow sheetExpanded.
                ModalBottomSheet(
                    onDismissRequest = {
                        showBottomSheet = false
                        selectedLabel = null
                        sheetExpanded = true
                    },
                    sheetState = rememberModalBottomSheetState(
                        skipPartiallyExpanded = true,
                        confirmValueChange = { it != SheetValue.PartiallyExpanded }
                    ),
                    containerColor = if (sheetExpanded) AppColors.selectedTint() else AppColors.unselectedTint(),
                    showBackButton = true,
                    contentColor = if (sheetExpanded) AppColors.selectedTextTint() else AppColors.unselectedTextTint(),
                ) { _, _ ->
                    if (sheetExpanded) {
                        // The plastic-card image is drawn only while sheetExpanded is true, so the
                        // same flag controls both the colors and the content.
                        Column {
                            Image(
                                painter = painterResource(R.drawable.ic_plastic_card),
                                contentDescription = stringResource(R.string.a11y_plastic_image),
                                contentScale = ContentScale.Fit,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renderiza los campos [FieldType.RADIO] del paso actual como botones;
 * los campos de otros tipos no se muestran en esta pantalla.
 */
@Composable
private fun SignUpLoyaltyFormRenderer(
    formState: FormStepUiState,
    onLabelSelected: (Field, Label) -> Unit,
) {
    // The filter keeps the fields in their original order and drops every other field type, so
    // their values cannot be set from this screen.
    val radioFields = formState.currentStepFields.filter { it.type == FieldType.RADIO }
    // Draws the option panel on the surface color with only the top corners rounded by 10dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppColors.surface(),
                RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            )
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each label picks one style, checked in this order: if it matches defaultValue it is
        // primary, if it is the last value it is a text link, and otherwise it is secondary. For
        // example, values [A, B, C] with default A give A as primary, B as secondary and C as a
        // link. With default C, C becomes primary and no link is shown. Null values render
        // nothing. Button text comes from fixed string resources, not from the label itself.
        radioFields.forEach { field ->
            field.values?.forEach { label ->
                if (label.name == field.defaultValue) {
                    // Primary button para botones con defaultValue.
                    KVButtonPrimary(
                        text = stringResource(R.string.not_card_checkbox_enroll),
                        onClick = { onLabelSelected(field, label) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else if (label == field.values?.lastOrNull()) {
                    // Texto para la última etiqueta.
                    TextButton(
                        text = stringResource(R.string.not_card_checkbox_link),
                        onClick = { onLabelSelected(field, label) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            fontFamily = FontFamilies.primary(),
                            fontWeight = FontWeight(400),
                            fontSize = 21.sp,
                            lineHeight = 24.sp,
                            color = AppColors.textSecondary(),
                            textAlign = TextAlign.Center,
                        ),
                    )
                } else {
                    // Secondary button para labels intermedios.
                    KVButtonSecondary(
                        text = stringResource(R.string.not_card_checkbox_no_enroll),
                        onClick = { onLabelSelected(field, label) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}
