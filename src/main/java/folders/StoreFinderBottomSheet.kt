/*
 * Lays out the sheet as a Box with a close icon pinned to its top-right corner, over a padded
 * full-width column holding a bold title, a paragraph and a full-width button. The composable
 * keeps no state of its own. Both taps go straight to the caller's lambdas, so hiding the sheet
 * and moving to the store finder are left to the caller.
 */
package folders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.theme.AppFontFamily
import theme.TextPrimary

/** The sheet a store-finder link opens: what the finder is for, a button to it and a close icon. */
@Composable
fun StoreFinderBottomSheet(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onOpenStoreFinder: () -> Unit,
) {
    Box(modifier) {
        // Aligned to the Box's top-end corner, so the column's padding does not move the icon.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) {
            Icon(Icons.Filled.Close, contentDescription = null)
        }
        // The 48dp top padding starts the title below the close icon, so the title does not run
        // under it.
        Column(Modifier.fillMaxWidth().padding(start = 16.dp, top = 48.dp, end = 16.dp, bottom = 24.dp)) {
            Text(
                stringResource(R.string.store_finder_sheet_title),
                style = TextStyle(color = TextPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily, lineHeight = 26.sp),
            )
            // Same colour and font family as the title, in regular weight at 16sp, with 8dp
            // between the two.
            Text(
                stringResource(R.string.store_finder_sheet_text),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(color = TextPrimary, fontSize = 16.sp, fontFamily = AppFontFamily, lineHeight = 20.sp),
            )
            // Tapping only calls onOpenStoreFinder; nothing here closes the sheet.
            Button(onClick = onOpenStoreFinder, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
                Text(stringResource(R.string.store_finder_sheet_button))
            }
        }
    }
}
