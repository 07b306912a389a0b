/*
 * Shows a bottom sheet for editing one pregnancy: first edit and delete options, then, once edit
 * is chosen, either a born-or-not question or the expected-child fields. Two collected form states
 * drive it: the expected-child step state feeds the fields and the update button, and both loading
 * flags gate dismissal. Answering born switches to the multi-step born-child form, whose
 * completion calls onUpdateBornChild; answering not born, or a pregnancy without shouldCheckBirth,
 * shows the fields with a button that calls onUpdateExpectedChild. The sheet closes itself once
 * torteNiaState reports a successful update.
 */
package app.tortenia.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tortenia.TorteNiaState
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import app.ui.common.KVButtonPrimary
import components.KVModalBottomSheet
import app.ui.common.KVTooltipScreen
import theme.PrimaryFontFamily
import app.ui.theme.TextPrimaryColor
import tooltip.noRippleClickable

/**
 * Example of the dismiss gate: target Hidden, expected-child not loading, born-child loading gives
 * false || (true && false) = false, so the sheet stays open; a move to Expanded always returns
 * true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditExpectedChildSheet(
    pregnancy: TorteNiaState.Pregnancy,
    torteNiaState: TorteNiaState,
    expectedChildFormStepUseCase: FormStepUseCase,
    bornChildFormUseCase: FormUseCase,
    onRemovePregnancy: () -> Unit,
    onEditExpectedChild: (TorteNiaState.Pregnancy) -> Unit,
    onUpdateExpectedChild: () -> Unit,
    onUpdateBornChild: () -> Unit,
    onDismiss: () -> Unit
) {
    // Starts true so the edit and delete options show first; only onEdit sets it to false and
    // nothing here sets it back.
    val isExpanded = remember { mutableStateOf(true) }
    // Collected only while the lifecycle is at least started; reading .value below makes this
    // sheet and the field content recompose on each new step state.
    val expectedChildState = expectedChildFormStepUseCase.state.collectAsStateWithLifecycle()
    // Read here only for its loading flag in the dismiss gate.
    val bornChildState = bornChildFormUseCase.state.collectAsStateWithLifecycle()

    // Close the sheet once the baby club update has succeeded
    SideEffect {
        // The check repeats after every successful recomposition; null or false leaves the sheet
        // open.
        if (torteNiaState.isUpdateSuccessful == true) {
            onDismiss()
        }
    }
    // The sheet cannot be dismissed while either collected state reports isLoading, so a
    // request in flight is not left without its UI.
    KVModalBottomSheet(
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = {
                it == SheetValue.Expanded || (!expectedChildState.value.isLoading && !bornChildState.value.isLoading)
            },
        ),
        onDismissRequest = onDismiss
    ) { modifier, hideSheet ->
        if (isExpanded.value) {
            // Delete removes the pregnancy and then asks the sheet to hide, and a null hideSheet
            // skips the hiding. showAltLabel is true only when childCount is exactly 1.
            TorteNiaEditorOptions(
                modifier = modifier.padding(bottom = 32.dp),
                enabled = true,
                showAltLabel = torteNiaState.childCount == 1,
                onEdit = {
                    onEditExpectedChild(pregnancy)
                    isExpanded.value = false
                },
                onDelete = {
                    onRemovePregnancy()
                    hideSheet?.invoke()
                }
            )
        } else if (pregnancy.shouldCheckBirth) {
            // null until the user has answered whether the child has been born
            var isBorn by remember { mutableStateOf<Boolean?>(null) }
            // isBorn is remembered at this position, so it goes back to null whenever this branch
            // leaves composition, for example when shouldCheckBirth turns false.
            when (isBorn) {
                null -> {
                    Column(
                        modifier = modifier.padding(16.dp).padding(bottom = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        Text(
                            text = stringResource(2131951697),
                            style = TextStyle(
                                color = TextPrimaryColor,
                                fontSize = 24.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = PrimaryFontFamily,
                                lineHeight = 30.sp
                            )
                        )
                        // Tapping this text sets isBorn to true, and the born-child form replaces
                        // the question.
                        Text(
                            text = stringResource(2131951699),
                            modifier = Modifier.noRippleClickable { isBorn = true },
                            style = TextStyle(
                                color = TextPrimaryColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = PrimaryFontFamily,
                                lineHeight = 20.sp
                            )
                        )
                        // Tapping this text sets isBorn to false, showing the expected-child
                        // fields and update button.
                        Text(
                            text = stringResource(2131951698),
                            modifier = Modifier.noRippleClickable { isBorn = false },
                            style = TextStyle(
                                color = TextPrimaryColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = PrimaryFontFamily,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }
                false -> {
                    Column(
                        modifier = modifier.padding(bottom = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // A new FormFieldsTooltipContent is built on each recomposition, and its
                        // edits go straight to expectedChildFormStepUseCase.
                        KVTooltipScreen { onTooltip ->
                            FormFieldsTooltipContent(expectedChildFormStepUseCase, expectedChildState)
                                .renderFormFields(onTooltip)
                        }
                        // Disabled while the expected-child step is loading; the click passes no
                        // field values, since they have already gone to the use case through
                        // setFieldValue.
                        KVButtonPrimary(
                            text = stringResource(2131951696),
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            enabled = !expectedChildState.value.isLoading,
                            onClick = { onUpdateExpectedChild() }
                        )
                    }
                }
                true -> {
                    Column(
                        modifier = modifier.padding(bottom = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // The tooltip callback is ignored here; moving on from the last form step
                        // calls onUpdateBornChild.
                        KVTooltipScreen { _ ->
                            BornChildFormContent(bornChildFormUseCase, onUpdateBornChild).renderBornChildForm()
                        }
                    }
                }
            }
        } else {
            // Reached after edit when shouldCheckBirth is false: the same fields and update button
            // as the not-born answer, with no question first.
            Column(
                modifier = modifier.padding(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                KVTooltipScreen { onTooltip ->
                    ExpectedChildFieldsContent(expectedChildFormStepUseCase, expectedChildState)
                        .renderFormFields(onTooltip)
                }
                KVButtonPrimary(
                    text = stringResource(2131951696),
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    enabled = !expectedChildState.value.isLoading,
                    onClick = { onUpdateExpectedChild() }
                )
            }
        }
    }
}
