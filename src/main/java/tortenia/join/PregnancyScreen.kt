/*
 * Shows only a fixed-height loading placeholder while it submits the form on its own. Submission
 * starts once the collected state holds entered data.
 */
package tortenia.join

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.common.Loading
import app.ui.form.FormStepUseCase

@Composable
fun PregnancyScreen(
    modifier: Modifier = Modifier,
    formStepUseCase: FormStepUseCase,
    onSubmitted: () -> Unit,
    onError: () -> Unit,
) {
    val state by formStepUseCase.state.collectAsStateWithLifecycle()

    // Keyed on the state, so every new state value restarts this effect.
    LaunchedEffect(state) {
        // Null or empty entered data skips submission, and the screen waits for the next state.
        if (!state.updatedData.isNullOrEmpty()) {
            formStepUseCase.validateAndSubmitForm(true) {
                // The caller gets the outcome. This screen itself never leaves the loading view.
                if (it) onSubmitted() else onError()
            }
        }
    }

    Loading(
        modifier = modifier
            .fillMaxWidth()
            .height(200.dp)
    )
}
