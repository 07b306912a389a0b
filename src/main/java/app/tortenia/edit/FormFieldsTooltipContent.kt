/*
 * Renders the current step's fields from stepState and forwards every changed value to
 * formStepUseCase. Reading stepState.value during composition ties the redraw to that state, while
 * missing errors or entered data become an empty list or map.
 */
package app.tortenia.edit

import app.ui.form.FormStepUseCase
import app.ui.form.FormStepUiState
import app.ui.common.FormStepAction
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.forms.models.Field
import app.ui.form.FormFieldsRenderer
import kotlin.collections.emptyList

class FormFieldsTooltipContent(private val formStepUseCase: FormStepUseCase, private val stepState: State<FormStepUiState>) {
    fun setFieldValue(key: Field, value: Any) {
        // Writes go only to the use case; this class holds nothing but the two references.
        formStepUseCase.setFieldValue(key, value)
    }

    @Composable
    fun renderFormFields(
        onTooltip: (FormStepAction) -> Unit
    ) {
        FormFieldsRenderer.renderFields(
            fields = stepState.value.currentStepFields,
            modifier = Modifier.padding(16.dp, 0.dp),
            title = stepState.value.currentStep?.title,
            errors = stepState.value.errors ?: emptyList(),
            updatedData = stepState.value.updatedData ?: hashMapOf(),
            onTooltip = onTooltip,
            onValueChange = { key, value ->
                setFieldValue(key, value)
            }
        )
    }
}
