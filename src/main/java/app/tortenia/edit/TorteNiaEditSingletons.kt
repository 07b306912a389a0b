/*
 * Exposes the sheet renderer as one stored composable lambda that takes a step index, the use case
 * and next/back callbacks, and forwards each call unchanged to
 * ExpectedChildSheetLambda.renderSheet.
 */
package app.tortenia.edit

import androidx.compose.runtime.Composable
import app.ui.form.FormStepUseCase

/**
 * 预期宝宝编辑 Sheet 的内容 Lambda，按步骤索引渲染表单。
 */
internal object TorteNiaEditSingletons {
    val contentLambda: @Composable (
        stepIndex: Int,
        formStepUseCase: FormStepUseCase,
        onNextStep: () -> Unit,
        onBackStep: () -> Unit
    ) -> Unit = { idx, formStepUseCase, onNextStep, onBackStep -> ExpectedChildSheetLambda.renderSheet(idx, formStepUseCase, onNextStep, onBackStep) }
}
