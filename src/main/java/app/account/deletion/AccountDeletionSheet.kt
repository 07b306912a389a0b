/*
 * Shows an account-deletion prompt in a modal bottom sheet and puts a confirmation dialog in front
 * of the delete action. AccountDeletionSheet builds a sheet state without a partially expanded
 * stop and gives the private AccountDeletionScreen to BottomSheetLayout as its content. The screen
 * keeps a remembered boolean. The button sets it to true, which shows DoubleButtonDialog.
 * Confirming clears the flag and then calls onDeleteAccount, while dismissing only clears it.
 * Closing the sheet itself goes back to the caller through onDismiss.
 */
package app.account.deletion

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.ActionButton
import theme.AppColors
import app.ui.common.BottomSheetLayout
import app.ui.common.DoubleButtonDialog
import theme.FontFamilies

/**
 * Because the flag is held with remember, it resets to false whenever this composable leaves
 * composition, for example when the sheet closes.
 */
@Composable
private fun AccountDeletionScreen(
    modifier: Modifier = Modifier,
    onDeleteAccount: () -> Unit
) {
    val show = remember { mutableStateOf(false) }
    Column(
        modifier = modifier.padding(16.dp)
    ) {
        // Alert Icon as a warning
        Icon(
            painter = painterResource(R.drawable.ic_warning_24),
            contentDescription = "warning icon",
            tint = Color.Green
        )
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = stringResource(R.string.account_deletion_note),
            style = TextStyle(
                color = AppColors.TextDefault,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.Primary,
                fontSize = 24.sp,
                lineHeight = 30.sp,
            )
        )

        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = stringResource(R.string.account_deletion_note_hint),
            style = TextStyle(
                color = AppColors.TextDefault,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamilies.Primary,
                fontSize = 16.sp,
                lineHeight = 20.sp,
            )
        )
        // This button only opens the dialog and never calls onDeleteAccount itself.
        ActionButton(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            text = stringResource(R.string.account_deletion_btn_title),
            style = TextStyle(
                color = Color.LightGray,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.Primary,
                fontSize = 21.sp,
                lineHeight = 24.sp,
            ),
            onClick = { show.value = true },
        )
    }
    if (show.value) {
        // Confirm clears the flag before it calls onDeleteAccount, so the dialog is dropped on the
        // next recomposition even if the screen stays shown; dismiss only clears the flag.
        DoubleButtonDialog(
            title = stringResource(R.string.account_deletion_dialog_title),
            text = stringResource(R.string.account_deletion_dialog_msg),
            confirmText = stringResource(R.string.account_deletion_btn_title),
            dismissText = stringResource(R.string.action_no),
            confirmColor = AppColors.Primary,
            onConfirm = {
                show.value = false
                onDeleteAccount()
            },
            onDismiss = {
                show.value = false
            },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountDeletionSheet(
    modifier: Modifier = Modifier,
    onDeleteAccount: () -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded removes the half-open stop, and confirmValueChange rejects any move to
    // PartiallyExpanded, so the sheet moves only between Expanded and Hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            it != SheetValue.PartiallyExpanded
        }
    )
    // Both lambda arguments that BottomSheetLayout supplies are ignored, and the modifier goes to
    // the screen instead of the sheet.
    BottomSheetLayout(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        content = { _, _ ->
            AccountDeletionScreen(modifier, onDeleteAccount)
        }
    )
}
