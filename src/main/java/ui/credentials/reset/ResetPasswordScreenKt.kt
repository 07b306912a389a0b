/*
 * Shows a password-reset screen: an optional title and subtitle above a multi-step form that
 * FormRenderer drives from a FormUseCase. Only step index 0 has a body, ResetPasswordForm. That
 * form reads the step use case's state flow, renders the step's fields and errors, and passes
 * edits back through setFieldValue. Its confirm button is enabled only while the step is
 * validated, and pressing it calls the renderer-supplied onNextStep. When the renderer reports
 * done, the caller's onSubmit runs before formUseCase.submit().
 */
package ui.credentials.reset

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.FormStepAction
import app.ui.common.KVButtonLayout
import app.ui.form.FormFieldsRenderer
import app.ui.form.FormRenderer
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import theme.AppColors
import theme.FontFamilies

/**
 * Title and subtitle are plain strings chosen by the caller. The three callbacks let the caller
 * handle tooltips, the forgotten-email link and final submission without this screen knowing about
 * navigation.
 */
@Composable
fun ResetPasswordScreen(
    modifier: Modifier = Modifier,
    formUseCase: FormUseCase? = null,
    title: String? = null,
    subtitle: String? = null,
    onTooltip: (FormStepAction) -> Unit,
    onForgottenEmailClick: () -> Unit,
    onSubmit: () -> Unit
) {
    // The whole column scrolls vertically, so a tall form or large text stays reachable on short
    // screens.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Everything, including title and subtitle, is inside this null check, so a null
        // formUseCase leaves an empty scrolling column.
        formUseCase?.let {
            title?.let {
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 16.dp),
                    style = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = FontFamilies.mainFamily(),
                        lineHeight = 30.sp
                    )
                )
            }
            // The subtitle is placed independently of the title, so either can appear without the
            // other, each with its own 16dp top gap.
            subtitle?.let {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 16.dp),
                    style = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamilies.mainFamily(),
                        lineHeight = 20.sp
                    )
                )
            }
            // Inside this block `it` is the non-null formUseCase, and onDone calls the caller's
            // onSubmit first and the use case's submit second.
            formUseCase.let {
                FormRenderer(
                    formUseCase = it,
                    onDone = {
                        onSubmit()
                        it.submit()
                    },
                    StepContent = { index, formStepUseCase, onNextStep, onBackStep ->
                        // Only step 0 has content
                        when (index) {
                            // Any other index matches no branch and renders nothing, so steps
                            // after 0 would show an empty body.
                            0 -> ResetPasswordForm(
                                formStepUseCase = formStepUseCase,
                                onNextStep = onNextStep,
                                onTooltip = onTooltip,
                                onForgottenEmailClick = onForgottenEmailClick
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * The modifier parameter is applied only to the heading text, not to the column that holds the
 * form.
 */
@Composable
private fun ResetPasswordForm(
    modifier: Modifier = Modifier,
    formStepUseCase: FormStepUseCase?,
    onNextStep: () -> Unit,
    onTooltip: (FormStepAction) -> Unit,
    onForgottenEmailClick: () -> Unit
) {
    // A null step use case renders nothing at all, not even the heading or the button.
    formStepUseCase?.let {
        // Reading the collected value here makes this composable recompose on each new step state,
        // collecting only while the lifecycle is at least started.
        val stepUIState = it.state.collectAsStateWithLifecycle().value

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.login_reset_password_text),
                modifier = modifier.padding(top = 16.dp, bottom = 16.dp),
                style = TextStyle(
                    color = AppColors.textColor(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.mainFamily(),
                    lineHeight = 24.sp,
                )
            )

            // Missing fields, errors or data fall back to empty collections, so the renderer
            // always gets non-null inputs. Each edit is handed to setFieldValue on the step use
            // case together with the field it belongs to.
            FormFieldsRenderer.renderFields(
                fields = it.getStep()?.fields ?: emptyList(),
                errors = stepUIState.errors ?: emptyList(),
                updatedData = stepUIState.updatedData ?: hashMapOf(),
                onTooltip = onTooltip,
                onValueChange = { field, value ->
                    it.setFieldValue(field, value)
                }
            )

            Text(
                text = stringResource(R.string.login_forgot_email_text_button),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .clickable {
                        // The click only forwards to the caller; no form state is read or passed
                        // along.
                        onForgottenEmailClick()
                    },
                style = TextStyle(
                    color = AppColors.accentColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.mainFamily(),
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Start,
                )
            )
            // enabled follows isStepValidated from the latest state, so the button switches on or
            // off as each new state arrives. Its click only advances the step; submission happens
            // when FormRenderer calls onDone.
            KVButtonLayout(
                text = stringResource(R.string.login_reset_confirm_button_text),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.mainFamily(),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                gradientStart = AppColors.accentColor(),
                gradientEnd = AppColors.accentColor(),
                enabled = stepUIState.isStepValidated,
                icon = painterResource(R.drawable.fi_rr_arrow_right),
                onClick = {
                    onNextStep()
                }
            )
        }
    }

}
