/*
 * Renders a clickable confirm label that closes the dialog through the shared flag and then runs
 * the given submit callback.
 */
package ui.registration.steps

import nl.brisavio.customer.app.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tooltip.noRippleClickable

@Composable
fun SubmitButtonContent(

    onSubmit: () -> Unit,

    isSubmitted: MutableState<Boolean>

) {
    Text(
        text = stringResource(id = R.string.confirm),
        modifier = Modifier
            .noRippleClickable {
                // The flag is cleared before onSubmit runs, so the age dialog is hidden even when
                // onSubmit moves on to the next step.
                isSubmitted.value = false
                onSubmit()
            }
            .padding(horizontal = 16.dp),
    )
}
