/*
 * Draws one step of a form held by a FormStepUseCase as an editing sheet. It reads the use case's
 * state flow and passes the step's fields, title, errors and entered values to FormFieldsRenderer.
 * Each edit goes back through setFieldValue, so changes come back into view only when the flow
 * emits new state. Under the fields sit an optional forgotten-password link (when isEmail) and an
 * optional cancel link. Below them is either a loading indicator or a Continue button that is
 * enabled only when the step is validated. The composable keeps no state of its own, and every
 * action is left to the caller's callbacks.
 */
package ej

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.ButtonLayout
import app.ui.common.Loading
import app.ui.form.FormStepUseCase
import app.ui.form.FormFieldsRenderer
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.res.stringResource

@Composable
fun AccountCredentialsEditorSheet(
    formStepUseCase: FormStepUseCase,
    isEmail: Boolean,
    showCancel: Boolean = false,
    modifier: Modifier = Modifier,
    onContinue: () -> Unit,
    onCancel: () -> Unit = {},
    onForgottenPassword: () -> Unit = {}
) {
    // Collection pauses while the lifecycle is below STARTED, and the latest value is shown again
    // once it resumes.
    val state = formStepUseCase.state.collectAsStateWithLifecycle()
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val stateValue = state.value
        val fields = stateValue.currentStepFields
        val title = stateValue.currentStep?.title
        // Null errors and null data become empty collections, so the renderer always receives
        // non-null arguments.
        val errors = stateValue.errors ?: emptyList()
        val updatedData = stateValue.updatedData ?: hashMapOf()
        // Only the key "password" gets the format hint, and other keys have no entry. The map is
        // rebuilt on each recomposition from the current string resources.
        val passwordPlaceholders = mapOf(
            "password" to stringResource(R.string.password_format),
        )
        // Edits are not kept here. They go to the use case, and updatedData shows them after its
        // state emits again.
        FormFieldsRenderer.renderFields(
            fields = fields,
            modifier = Modifier.padding(vertical = 16.dp),
            title = title,
            errors = errors,
            updatedData = updatedData,
            placeholderMap = passwordPlaceholders,
            onValueChange = { field, value ->
                formStepUseCase.setFieldValue(field, value)
            },
        )
        // The email change asks for the current password: a link leads to resetting it.
        if (isEmail) {
            Text(
                modifier = Modifier.clickableRippleEffect { onForgottenPassword() },
                text = stringResource(R.string.forgot_password),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(400),
                    color = AppColors.textLink(),
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 20.sp,
                ),
            )
        }
        // The cancel link appears only when the caller asks for it, and it does nothing unless
        // onCancel is supplied.
        if (showCancel) {
            Text(
                modifier = Modifier
                    .clickableRippleEffect { onCancel() }
                    .padding(horizontal = 16.dp, vertical = 32.dp),
                text = stringResource(R.string.cancel),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(400),
                    color = AppColors.textLink(),
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 20.sp,
                ),
            )
        }
        // While loading, the Continue button is not drawn, so onContinue cannot fire again until
        // loading ends.
        if (stateValue.isLoading) {
            Loading(modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            // onContinue takes no arguments, so the caller must read the entered values from the
            // use case itself.
            ButtonLayout(
                text = stringResource(R.string.continue_text),
                textStyle = TextStyle(
                    fontSize = 21.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.buttonText(),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 16.dp),
                enabled = stateValue.isStepValidated,
                onClick = onContinue
            )
        }
    }
}
