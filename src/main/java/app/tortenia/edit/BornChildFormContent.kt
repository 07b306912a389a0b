package app.tortenia.edit

import app.ui.form.FormRenderer
import app.ui.form.FormUseCase
import androidx.compose.runtime.Composable

/**
 * Wraps FormRenderer for the born-child form. The register button calls onDismissed, and the
 * trailing content is empty.
 */
class BornChildFormContent(private val formUseCase: FormUseCase, private val onDismissed: () -> Unit) {
    @Composable
    fun renderBornChildForm() {
        FormRenderer(
            formUseCase = formUseCase,
            onRegisterClicked = onDismissed
        ) {}
    }
}
