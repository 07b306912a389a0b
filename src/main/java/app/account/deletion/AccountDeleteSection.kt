/*
 * Renders a centered account-deletion block: a bold title, a description and a bordered button,
 * stacked from the top in a padded column. The composable holds no state, and a tap on the button
 * calls onDeleteAccount directly, so any confirmation step has to come from the caller.
 */
package app.account.deletion

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.ActionButton
import theme.AppColors
import theme.FontFamilies

@Composable
fun AccountDeleteSection(
    modifier: Modifier = Modifier,
    onDeleteAccount: () -> Unit
) {
    // The 16dp padding is appended after the caller's modifier, so any padding or size the caller
    // sets applies outside this inset.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.account_delete_title),
            style = TextStyle(
                color = AppColors.TextDefault,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.Primary,
                fontSize = 21.sp,
                lineHeight = 24.sp,
                textAlign = TextAlign.Center,
            )
        )
        // Child modifiers start from a fresh Modifier instead of the parameter, so the caller's
        // modifier reaches only the column.
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.account_delete_description),
            style = TextStyle(
                color = AppColors.TextDefault,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamilies.Primary,
                fontSize = 16.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )
        )
        // Unlike the two texts, the button's style sets no textAlign, and the click handler is
        // passed straight through.
        ActionButton(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            text = stringResource(R.string.account_delete_button),
            style = TextStyle(
                color = AppColors.Primary,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.Primary,
                fontSize = 16.sp,
                lineHeight = 20.sp,
            ),
            backgroundColor = AppColors.ButtonBackground,
            borderColor = AppColors.Primary,
            borderWidth = 1.dp,
            onClick = onDeleteAccount
        )
    }
}
