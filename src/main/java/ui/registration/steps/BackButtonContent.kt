/*
 * Renders a clickable go-back label that closes a dialog by clearing a submitted flag it shares
 * with its caller.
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
fun BackButtonContent(
    isSubmitted: MutableState<Boolean>
) {
    Text(
        stringResource(id = R.string.go_back),
        modifier = Modifier
            .noRippleClickable {
                // Clearing the caller's shared flag is the only effect here, which hides the age
                // dialog in the personal data screen without running any other callback.
                isSubmitted.value = false
            }
            .padding(horizontal = 16.dp),
        )
}
