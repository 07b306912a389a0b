/*
 * Runs the birth date step as a text field whose text lives in local state and goes to
 * onBirthDateChange on every keystroke. The caller checks the text and answers through
 * birthDateError and isValidBirthDate. An error shows both as the field's error state and as a
 * message below it. The next button acts only when the text is non-empty and the caller reports it
 * valid.
 */
package tortenia.join

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.PrimaryButton
import nl.brisavio.customer.R
import theme.AppColors
import tortenia.DateError

/**
 * The first step of the baby club join flow: the (expected) birth date, as yyyy-mm-dd. Each change
 * goes to [onBirthDateChange], which checks it; [onSelectBirthDate] goes on once it is valid. The
 * info button opens the explanation ([showBottomSheet]).
 */
@Composable
fun BirthDateField(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String,
    birthDateError: DateError?,
    isValidBirthDate: Boolean,
    onBirthDateChange: (String) -> Unit,
    onSelectBirthDate: () -> Unit,
    showBottomSheet: () -> Unit,
) {
    // The text is kept here, not passed in, so it starts empty each time this step enters the
    // composition. Plain remember does not survive a configuration change.
    var text by remember { mutableStateOf("") }
    Column(modifier = modifier.padding(16.dp)) {
        Text(text = title, fontSize = 21.sp, fontWeight = FontWeight.Bold, color = AppColors.defaultTitleColor())
        Text(text = subTitle, fontSize = 14.sp, color = AppColors.defaultText(), modifier = Modifier.padding(top = 4.dp))
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 16.dp)) {
            // Each change is stored locally first and then sent to the caller. The error state
            // shows only for non-empty text, matching the message below.
            OutlinedTextField(
                value = text,
                onValueChange = {
                    text = it
                    onBirthDateChange(it)
                },
                singleLine = true,
                label = { Text(stringResource(R.string.baby_club_birth_date_label)) },
                isError = text.isNotEmpty() && birthDateError != null,
                modifier = Modifier.weight(1f),
            )
            // The info button leaves the text alone and only asks the caller to show the
            // explanation sheet.
            IconButton(onClick = showBottomSheet) {
                Icon(painter = painterResource(R.drawable.ic_info), contentDescription = null)
            }
        }
        // An error shows only once something was typed.
        if (text.isNotEmpty() && birthDateError != null) {
            // The when covers all three DateError values with no else branch, so a new DateError
            // value stops this from compiling until it gets a message.
            Text(
                text = stringResource(
                    when (birthDateError) {
                        DateError.INVALID_DATE -> R.string.baby_club_error_invalid_date
                        DateError.INVALID_PREGNANCY -> R.string.baby_club_error_invalid_pregnancy
                        DateError.ALREADY_PREGNANT -> R.string.baby_club_error_already_pregnant
                    }
                ),
                color = AppColors.contentDanger,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // The button is never disabled. A tap with empty text or with isValidBirthDate false does
        // nothing and shows no message.
        PrimaryButton(
            text = stringResource(R.string.baby_club_next),
            style = TextStyle(color = AppColors.buttonText(), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
            onClick = { if (text.isNotEmpty() && isValidBirthDate) onSelectBirthDate() },
        )
    }
}
