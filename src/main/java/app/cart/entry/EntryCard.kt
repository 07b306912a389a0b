package app.cart.entry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.uimodel.CartAction

/**
 * One item of the shopping list: its tick box while [checked] (the list is shown), its name and
 * quantity; tapping the name searches for it.
 */
@Composable
fun EntryCard(
    modifier: Modifier = Modifier,
    entry: CartAction,
    checked: Boolean,
    onCheck: (Boolean) -> Unit,
    onSearch: (String) -> Unit,
) {
    Row(modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (checked) {
            Checkbox(checked = entry.selected, onCheckedChange = onCheck)
        }
        Text(
            text = "${entry.quantity} × ${entry.name ?: entry.code}",
            modifier = Modifier.weight(1f).clickable { onSearch(entry.name ?: entry.code) },
            fontSize = 15.sp,
        )
    }
}
