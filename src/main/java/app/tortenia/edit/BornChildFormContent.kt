package app.tortenia.edit

import app.ui.form.FormRenderer
import app.ui.form.FormUseCase
import androidx.compose.runtime.Composable

/**
 * Wraps FormRenderer for the born-child form: each step drawn by TorteNiaEditSingletons'
 * content; moving on from the last step calls onDismissed.
 */
class BornChildFormContent(private val formUseCase: FormUseCase, private val onDismissed: () -> Unit) {
    @Composable
    fun renderBornChildForm() {
        FormRenderer(
            formUseCase = formUseCase,
            onDone = onDismissed,
            StepContent = TorteNiaEditSingletons.contentLambda
        )
    }
}
