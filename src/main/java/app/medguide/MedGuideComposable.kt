/*
 * Shows a bold med-guide text that calls onClickMedGuide when tapped.
 */
package app.medguide

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.ui.utils.clickableRippleEffect

/** The link to the med guide below a store's details. */
@Composable
fun MedGuideComposable(onClickMedGuide: () -> Unit) {
    // Padding comes before the click modifier, so the 16dp margin lies outside the tappable ripple
    // area.
    Text(
        stringResource(R.string.store_med_guide),
        modifier = Modifier.padding(16.dp).clickableRippleEffect({ onClickMedGuide() }),
        fontWeight = FontWeight.Bold,
    )
}
