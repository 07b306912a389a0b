/*
 * Draws a section title as one full-width line of bold text in the primary text colour, inset 16
 * dp at the sides and 8 dp above and below.
 */
package app.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

/** A section's title on a CMS page. */
@Composable
fun Header(title: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so any size or padding it brings applies
    // outside the fixed insets.
    Text(
        text = title,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        style = TextStyle(color = AppColors.textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp),
    )
}
