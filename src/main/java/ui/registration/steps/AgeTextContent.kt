/*
 * Shows the age message string with the given age formatted into it, as plain text.
 */
package ui.registration.steps

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

@Composable
fun AgeTextContent(
    age: Int
) {
    Text(
        text = stringResource(
            id = R.string.age_message,
            "$age"
        ),
    )
}
