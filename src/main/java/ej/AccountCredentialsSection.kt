/*
 * Shows the account's credentials block. It always shows a title, and below it an email row and a
 * password row, each with an Edit link wired to its own callback. credentialsProvider is called
 * during composition, so every recomposition of the column reads fresh credentials. When it
 * returns null, only the title is shown. The password row never uses the credentials, so it
 * reveals neither the password nor its length.
 */
package ej

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.res.stringResource
import app.R
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies
import com.gartetra.asw.consumer2.utils.Credentials

@Composable
fun AccountCredentialsSection(
    credentialsProvider: () -> Credentials?,
    modifier: Modifier = Modifier,
    onEditEmail: () -> Unit,
    onEditPassword: () -> Unit
) {
    Column(modifier = modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(
            style = TextStyle(fontSize = 21.sp, color = AppColors.textPrimary(), fontWeight = FontWeight(700), fontFamily = FontFamilies.primary(), lineHeight = 24.sp),
            text = stringResource(R.string.credentials_title),
        )
        // Called on every recomposition of this column rather than captured once.
        val credentials = credentialsProvider()
        if (credentials == null){
            // Returns from the Column lambda only, so the title stays and both rows are left out.
            return@Column
        }
        // A null username still produces the row, with an empty value.
        EditableItem(
            label = stringResource(R.string.email),
            value = credentials.username ?: "",
            onEdit = onEditEmail
        )
        // A fixed run of 13 bullets that does not depend on the stored password.
        EditableItem(
            label = stringResource(R.string.password),
            value = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022",
            onEdit = onEditPassword
        )
    }
}

/**
 * Lays out a label above a value on the left, with an Edit link on the right that calls onEdit.
 */
@Composable
private fun EditableItem(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    onEdit: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives this column all the width the link leaves free, so long values wrap
        // instead of pushing the link out of the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = label,
                style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(400), color = AppColors.textSecondary(), fontFamily = FontFamilies.primary(), lineHeight = 16.sp),
            )
            Text(
                text = value,
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(400), color = AppColors.textPrimary(), fontFamily = FontFamilies.primary(), lineHeight = 20.sp),
            )
        }
        // Only this link is clickable, not the whole row.
        Text(
            modifier = Modifier.clickableRippleEffect { onEdit() },
            text = stringResource(R.string.edit),
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(400), color = AppColors.textLink(), fontFamily = FontFamilies.primary(), textDecoration = TextDecoration.Underline, lineHeight = 20.sp),
        )
    }
}
