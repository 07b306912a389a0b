/*
 * Shows one step of a form, limited to its gender and first-name fields, under a bold title with a
 * continue button. Collected use-case state feeds the field renderer (fields, errors, entered
 * data) and the button's enabled flag. Field edits go back through setFieldValue. A continue tap
 * sets a local flag that swaps the form for a loading box, then calls validateAndSubmitForm. Its
 * callback either calls onSubmitted or clears the flag so the form is shown again.
 */
package tortenia.join

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.FormStepAction
import app.ui.common.KVButtonLayout
import app.ui.common.Loading
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUseCase
import theme.AppColors
import theme.FontFamilies
import com.gartetra.asw.consumer2.forms.models.Field

@Composable
fun ChildInfoScreen(
    modifier: Modifier = Modifier,
    title: String,
    formStepUseCase: FormStepUseCase?,
    onAction: (FormStepAction) -> Unit = {},
    onSubmitted: () -> Unit,
) {
    // With no use case the composable emits nothing at all, not even the title.
    formStepUseCase ?: return

    val state = formStepUseCase.state.collectAsStateWithLifecycle()

    // Only the child's gender and first name are asked on this screen
    val filteredFields = remember {
        // The filter reruns only when the collected state changes. For example, a step with fields
        // gender, firstName and birthDate yields two fields. A null step or null field list yields
        // an empty list.
        derivedStateOf {
            state.value.currentStep?.fields?.filter {
                it.name == "gender" || it.name == "firstName"
            } ?: listOf()
        }
    }

    // True while the form is being submitted
    var expanded by remember { mutableStateOf(false) }

    // While submitting, the title, fields and button are left out of composition, so the button
    // cannot be tapped again.
    if (expanded) {
        Box(
            modifier = Modifier.fillMaxWidth().height(250.dp),
            contentAlignment = Alignment.Center
        ) {
            Loading()
        }
    } else {
        Column(
            modifier = modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp
                )
            )

            val fieldsModifier = Modifier.padding(top = 16.dp)

            // Null errors or null entered data are passed on as empty collections, so the renderer
            // always gets non-null values.
            FormFieldsRenderer.renderFields(
                fields = filteredFields.value,
                modifier = fieldsModifier,
                onTooltip = onAction,
                errors = state.value.errors ?: listOf(),
                updatedData = state.value.updatedData ?: hashMapOf(),
                onValueChange = remember (formStepUseCase) {{ field: Field, value: Any -> formStepUseCase.setFieldValue(field, value) }}
            )

            // The button is enabled only while the state reports the step as validated.
            KVButtonLayout(
                text = stringResource(R.string.continue_button),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                gradientStart = AppColors.buttonText,
                gradientEnd = AppColors.buttonText,
                enabled = state.value.isStepValidated,
                onClick = remember(formStepUseCase, onSubmitted) { {
                    // The flag is set before the submit call so that the loading box replaces the
                    // form at once.
                    expanded = true
                    formStepUseCase.validateAndSubmitForm(true) {
                        // On success the flag stays set and the loading box remains. On failure
                        // the flag is cleared and the form comes back, showing whatever errors the
                        // state now holds.
                        if (it) onSubmitted() else expanded = false
                    }
                } }
            )
        }
    }
}
