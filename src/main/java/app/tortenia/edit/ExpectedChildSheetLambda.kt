/*
 * Draws the form sheet for the first two steps of a multi-step form. renderSheet collects the use
 * case's state and passes the current step's fields, title, errors and entered data to
 * FormFieldsRenderer inside a tooltip wrapper. A Next button below is enabled according to the
 * step's validation flag. Field edits go back through setFieldValue on the same use case, so the
 * use case holds the form state and this object only reads it.
 */
package app.tortenia.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.KVButtonPrimary
import app.ui.common.KVTooltipScreen
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormStepUiState
import app.ui.form.FormStepUseCase
import com.gartetra.asw.consumer2.forms.models.Field

/**
 * 渲染 Sheet 内容：步骤 0 和步骤 1 使用相同的表单渲染逻辑。
 */
internal object ExpectedChildSheetLambda {
    /**
     * For any stepIndex other than 0 or 1 nothing is emitted, so later steps get an empty sheet
     * body; onNextStep fires only from the Next button.
     */
    @Composable
    fun renderSheet(
        stepIndex: Int,
        formStepUseCase: FormStepUseCase,
        onNextStep: () -> Unit,
        onBackStep: () -> Unit
    ) {
        // 只为步骤 0 和 1 渲染
        if (stepIndex == 0 || stepIndex == 1) {
            // Collection is tied to the lifecycle; the field area and the button both read this
            // one State, so they draw from the same source.
            val formRes = formStepUseCase.state.collectAsStateWithLifecycle()

            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Reading formRes inside this content lambda lets state changes recompose the
                // field area. Null errors become an empty list and null updated data an empty map,
                // so the renderer receives no nulls. Remembering the change callback per use case
                // keeps the same lambda across recompositions.
                KVTooltipScreen(
                    content = { onTooltip ->
                        val formState = readFormStateForSheet(formRes)
                        val currentStepFields = formState.currentStepFields
                        val stepName = formState.currentStep?.title
                        val formErrors = formState.errors ?: emptyList()
                        val updatedData = formState.updatedData ?: HashMap()
                        val onValueChangeWrapper = remember(formStepUseCase) {
                            { key: Field, value: Any -> formStepUseCase.setFieldValue(key, value) }
                        }

                        FormFieldsRenderer.renderFields(
                            fields = currentStepFields,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            title = stepName,
                            errors = formErrors,
                            updatedData = updatedData,
                            onTooltip = onTooltip,
                            onValueChange = onValueChangeWrapper
                        )
                    }
                )

                // 下一步按钮
                KVButtonPrimary(
                    text = stringResource(R.string.common_next),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    onClick = onNextStep,
                    enabled = readSheetState(formRes).isStepValidated
                )
            }
        }
    }

    private fun readSheetState(state: State<FormStepUiState>): FormStepUiState = state.value

    private fun readFormStateForSheet(state: State<FormStepUiState>): FormStepUiState {
        return readSheetState(state)
    }
}
