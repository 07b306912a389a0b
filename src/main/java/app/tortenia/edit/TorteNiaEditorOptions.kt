/*
 * Draws a column of options with an edit row and a delete row, plus a heading that shows only when
 * the options are disabled. Edit goes straight to onEdit. Delete only sets a remembered local
 * flag, and that flag composes a confirmation dialog. onDelete runs only when the user confirms in
 * that dialog. Both dialog buttons clear the flag.
 */
package app.tortenia.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.DoubleButtonDialog
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

@Composable
fun TorteNiaEditorOptions(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    showAltLabel: Boolean,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
) {
    // Whether the delete confirmation dialog is shown
    var expanded by remember { mutableStateOf(false) }

    // The two padding calls add 16dp on the left, right and bottom, with none on top. spacedBy
    // puts 16dp between the heading and each row.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // In the disabled state this heading comes first and pushes both rows down. When enabled,
        // the edit row is the top item.
        if (!enabled) {
            Text(
                text = stringResource(R.string.child_editor_info_disabled_title),
                style = TextStyle(
                    color = AppColors.contentPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 20.sp
                )
            )
        }
        // Edit has no confirmation step and forwards the tap to onEdit as is.
        ChildEditorItem(
            painter = painterResource(R.drawable.ic_edit),
            title = stringResource(R.string.child_editor_info_edit_baby),
            color = AppColors.contentPrimary,
            enabled = enabled,
            onClick = onEdit
        )
        // This row never calls onDelete itself. It only raises the flag, so the dialog below
        // appears on the next recomposition.
        ChildEditorItem(
            painter = painterResource(R.drawable.ic_delete),
            title = stringResource(R.string.child_editor_info_delete_baby),
            color = AppColors.contentDanger,
            enabled = enabled,
            onClick = { expanded = true }
        )
        // The dialog stays in the composition only while the flag is true. Clearing it from either
        // button removes the dialog.
        if (expanded) {
            // onDelete runs before the flag is reset. After dismiss or confirm, the user must tap
            // the delete row again to reopen the dialog.
            DoubleButtonDialog(
                title = stringResource(R.string.child_editor_delete_baby_confirmation),
                text = if (showAltLabel) {
                    stringResource(R.string.child_editor_delete_baby_confirmation_info_alt)
                } else {
                    stringResource(R.string.child_editor_delete_baby_confirmation_info)
                },
                dismissText = stringResource(R.string.child_editor_delete_baby_confirmation_cancel),
                confirmText = stringResource(R.string.child_editor_delete_baby_confirmation_ok),
                confirmColor = AppColors.contentDanger,
                onDismiss = { expanded = false },
                onConfirm = {
                    onDelete()
                    expanded = false
                }
            )
        }
    }
}

/**
 * Draws one option as an icon and a title with a shared tint. When disabled, both use the given
 * color at alpha 0.5; for example, contentDanger is drawn half transparent.
 */
@Composable
private fun ChildEditorItem(
    painter: Painter,
    title: String,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // takeIf keeps the clickable modifier only when enabled is true. Otherwise it yields null and
    // falls back to a bare Modifier, so a disabled row gets no click handler and no ripple.
    Row(
        modifier = Modifier.clickableRippleEffect { onClick() }.takeIf { enabled } ?: Modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so the title text carries the
        // meaning.
        Icon(
            painter = painter,
            contentDescription = null,
            tint = if (enabled) color else color.copy(alpha = 0.5f)
        )
        // weight(1f) gives the title the width left after the icon and the 16dp gap. Its color
        // follows the same alpha rule as the icon.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = if (enabled) color else color.copy(alpha = 0.5f),
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            )
        )
    }
}
