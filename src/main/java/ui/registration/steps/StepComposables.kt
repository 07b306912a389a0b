/*
 * Holds one fixed composable that shows a single localized string resource as plain text.
 */
package ui.registration.steps

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

object StepComposables {
    val composable: @Composable (() -> Unit) = { Text(text = stringResource(R.string.registration_skipping_hash_step_1)) }
}
