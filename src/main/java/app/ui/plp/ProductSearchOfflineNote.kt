package app.ui.plp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.AppColors

/**
 * The searched text as an offline shopping-note row: tapping the row runs [onClick], the checkbox
 * shows [isChecked] and reports its toggle through [onChange].
 */
@Composable
fun ProductSearchOfflineNote(
    modifier: Modifier = Modifier,
    query: String,
    isChecked: Boolean,
    onClick: () -> Unit,
    onChange: () -> Unit,
) {
    Row(modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = isChecked, onCheckedChange = { onChange() })
        Text(query, color = AppColors.textColor())
    }
}
