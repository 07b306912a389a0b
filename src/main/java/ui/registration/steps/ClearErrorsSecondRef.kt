/*
 * Wraps a FormStepUseCase as a no-argument function that calls its clearLoading when invoked.
 */
package ui.registration.steps

import app.ui.form.FormStepUseCase

/** Bound reference to [FormStepUseCase.clearErrors]. */
private class ClearErrorsSecondRef(
    private val receiver: FormStepUseCase
) : () -> Unit {
    override fun invoke() {
        receiver.clearLoading()
    }
}
