/*
 * Renders the change-password form in Compose. ChangePasswordScreen shows an optional title, then
 * gives FormRenderer a content lambda for each step, and only step 0 draws anything, through
 * ChangePasswordFormComposable. That composable reads the step's state flow for errors, entered
 * values and validation, and draws the step's fields with FormFieldsRenderer. Each field edit goes
 * to formStepUseCase.setFieldValue, and the updated state flows back in to redraw the form. Both
 * the button and FormRenderer's onDone call formUseCase.submit().
 */
package ui.credentials.reset

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.KVButtonPrimary
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormRenderer
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import form.FormCustomProperties
import theme.AppColors
import theme.FontFamilies
import com.gartetra.asw.consumer2.forms.models.Field
import androidx.compose.ui.text.TextStyle

/**
 * Draws nothing when formStepUseCase is null. The modifier argument only pads the title text, and
 * the column always fills its parent.
 */
@Composable
fun ChangePasswordFormComposable(
    modifier: Modifier = Modifier,
    formStepUseCase: FormStepUseCase?,
    formUseCase: FormUseCase?,
    customProperties: HashMap<String, FormCustomProperties>? = null
) {
    if (formStepUseCase != null) {
        // Collected with lifecycle awareness, so each new emission of errors, values or validation
        // recomposes this form.
        val state by formStepUseCase.state.collectAsStateWithLifecycle()

        // If getStep returns null, the list is empty, so only the title and button are shown.
        val fields: List<Field> = formStepUseCase.getStep()?.fields ?: listOf()
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val formTitle = stringResource(id = R.string.pwrecupera)
            Text(
                text = formTitle,
                modifier = modifier.padding(top = 16.dp),
                style = TextStyle(color = AppColors.appBackgroundTextColor, fontSize = 21.sp, fontWeight = FontWeight(700), fontFamily = FontFamilies.regular(), lineHeight = 24.sp)
            )

            // Null errors or data are replaced by empty collections so the renderer always gets
            // non-null input.
            FormFieldsRenderer.renderFields(
                fields = fields,
                customProperties = customProperties,
                errors = state.errors ?: listOf(),
                updatedData = state.updatedData ?: hashMapOf(),
                onValueChange = { key, value -> formStepUseCase.setFieldValue(key, value) },
            )

            val buttonTitle = stringResource(id = R.string.recupera_password)
            val buttonImage = painterResource(id = R.drawable.siguiente)
            // Enabled only while state.isStepValidated is true. If formUseCase is null, a click
            // does nothing.
            KVButtonPrimary(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 16.dp,
                        bottom = 16.dp
                    ),
                text = buttonTitle,
                textStyle = TextStyle(color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamilies.regular(), lineHeight = 24.sp),
                color = AppColors.primaryButtonBackgroundColor,
                enabled = state.isStepValidated,
                icon = buttonImage,
                onClick = { formUseCase?.submit() },
                )
        }
    }
}

/**
 * With a null title, no heading is shown and the form starts at the top of the column.
 */
@Composable
fun ChangePasswordScreen(
    modifier: Modifier = Modifier,
    title: String? = null,
    formUseCase: FormUseCase,
    customProperties: HashMap<String, FormCustomProperties>? = null) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (title != null) {
            Text(
                text = title,
                style = TextStyle(color = AppColors.appBackgroundTextColor, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamilies.regular(), lineHeight = 30.sp)
            )
        }

        // onComplete does nothing. onDone submits just as the button does, so either path sends
        // the same form.
        FormRenderer(
            formUseCase = formUseCase,
            onComplete = { },
            onDone = {
                formUseCase.submit()
            }
        ) { step, formStepUseCase, onNextStep, onBackStep ->
            // Only the first form step has content.
            when (step) {
                // Step indexes start at 0. Any other step renders empty.
                0 -> {
                    ChangePasswordFormComposable(
                        modifier = Modifier,
                        formStepUseCase = formStepUseCase,
                        formUseCase = formUseCase,
                        customProperties = customProperties
                    )
                }
                else -> {}
            }
        }
    }
}
