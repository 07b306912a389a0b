/*
 * Renders a date entry as three numeric text fields for day, month and year, an info icon, and a
 * message line underneath. Each field writes into its own remembered string state. A derived state
 * joins the three through the formatter into a formatted date string and passes that string to
 * onDateChanged whenever it is recomputed. Day and month are zero-padded when they lose focus, and
 * either an invalid date or a supplied errorText puts all three fields into error mode.
 */
package app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.TextFieldColors
import app.R
import app.ext.toIntOrZero
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

@Composable
fun DateField(
    modifier: Modifier = Modifier,
    initialDate: String? = null,
    formatter: IsoDateFormatter = IsoDateFormatter(),
    colors: TextFieldColors? = null,
    errorText: String? = null,
    required: Boolean = true,
    onIconClick: () -> Unit = {},
    onDateChanged: (String) -> Unit = {},
) {

    // remember has no keys, so initialDate is parsed once; later changes to initialDate or
    // formatter do not reset the fields.
    val parsedDate = remember {
        val parsed = initialDate?.let { formatter.parseDate(it) }
        parsed
    }

    // Seeded without padding, so a dayOfMonth of 5 shows as "5" until the field loses focus.
    val day = remember { mutableStateOf(parsedDate?.dayOfMonth?.toString() ?: "") }
    val month = remember { mutableStateOf(parsedDate?.monthValue?.toString() ?: "") }
    val year = remember { mutableStateOf(parsedDate?.year?.toString() ?: "") }

    // Formatted date, "" while nothing or not everything is entered, null when the entered date is invalid
    val formattedDate = remember {
        derivedStateOf {

            // The early return skips the also block below, so clearing all three fields does not
            // call onDateChanged.
            if (day.value.isBlank() && month.value.isBlank() && year.value.isBlank()) {
                return@derivedStateOf ""
            }
            if (day.value.isNotBlank() && month.value.isNotBlank() && year.value.isNotBlank()) {
                val calendarDay = day.value.toIntOrZero()
                val calendarMonth = month.value.toIntOrZero()
                val calendarYear = year.value.toIntOrZero()

                // If createDate returns null for the entered numbers, the derived value is null,
                // which marks the date invalid; onDateChanged still receives "" in that case.
                formatter.createDate(calendarYear, calendarMonth, calendarDay)
                    ?.let { formatter.format(it) }
            } else {
                ""
            }.also { date ->
                onDateChanged(date ?: "")
            }
        }
    }

    // Only the null case counts as invalid, so empty and partially filled input are both treated
    // as valid.
    val isValid = remember {
        derivedStateOf { formattedDate.value != null }
    }

    val customColors = colors ?: formTextFieldColors()

    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next)

    // The fields use one shared error flag, so either an outside errorText or an invalid
    // combination marks all three fields at once.
    val cmError = errorText != null || !isValid.value

    // With required true, each label gets a trailing "*", e.g. the day label plus "*".
    val dayLabel = stringResource(R.string.day).withRequiredMark(required)
    val monthLabel = stringResource(R.string.month).withRequiredMark(required)
    val yearLabel = stringResource(R.string.year).withRequiredMark(required)


    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {


            // The day field uses a limit of two characters, the isValidDay filter, and padding on
            // focus change.
            formTextFieldContent(
                text = day.value,
                label = dayLabel,
                modifier = Modifier.weight(1f),
                keyboardOptions = keyboardOptions,
                isError = cmError,
                inputFilter = { it.isValidDay() },
                onFocusChanged = { day.padDay(it) },
                onValueChange = { s, oldValue ->
                    if (s.hasNoSeparators() ){
                        // Input containing a rejected separator is dropped, so the field keeps its
                        // previous value.
                        day.value = s
                    }
                },
                maxLength = 2,
                colors = customColors
            )


            formTextFieldContent(
                text = month.value,
                label = monthLabel,
                keyboardOptions = keyboardOptions,
                isError = cmError,
                modifier = Modifier.weight(1f),
                inputFilter = { it.isValidMonth() },
                onFocusChanged = { month.padMonth(it) },
                onValueChange = { s, oldValue ->
                    if (s.hasNoSeparators()) {
                        month.value = s
                    }
                },
                maxLength = 2,
                colors = customColors
            )


            // The year field has no inputFilter and no padding, and it uses ImeAction.Done because
            // it is the last field.
            formTextFieldContent(
                text = year.value,
                label = yearLabel,
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                isError = cmError,
                maxLength = 4,
                colors = customColors,
                onValueChange = { s, oldValue ->
                    if (s.hasNoSeparators()) {
                        year.value = s
                    }
                },
            )

                Icon(
                    painter = painterResource(R.drawable.ic_info),
                    contentDescription = "info",
                    modifier = Modifier
                        .clickableRippleEffect(onIconClick)
                        .clip(RoundedCornerShape(360.dp))
                )

        }

        // The branches are checked in order, so blank or partial input shows no message even when
        // errorText is set. For example, with errorText "X" and only the day filled, no message
        // appears, yet the fields are still in error mode through cmError.
        val errorMessage = when {
            formattedDate.value?.isBlank() == true -> null
            !isValid.value -> stringResource(R.string.enter_valid_date)

            else -> errorText
        }

        // The Text is always composed and shows "" when there is no message.
        Text(
            errorMessage ?: "",
            style = TextStyle(
                color = AppColors.formMessage(),
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamilies.body(),
                lineHeight = 16.sp,
            ),
        )
    }
}

private fun String.withRequiredMark(isRequired: Boolean) =
    "$this${if (isRequired) "*" else ""}"


/**
 * A blank string fails these checks, and anything up to the limit passes, including "00".
 */
private fun String.isValidDay() = !isBlank() && toIntOrZero() <= 31
private fun String.isValidMonth() = !isBlank() && toIntOrZero() <= 12

/**
 * When the field loses focus, a single digit gets a leading zero, so "7" becomes "07"; a value
 * that is already two characters long is left as it is.
 */
private fun MutableState<String>.padDay(it: FocusState) {
    if (!it.isFocused && value.isNotBlank() && value.toInt() < 10 && value.length < 2) {
        value = "0$value"
    }
}

/**
 * Same rule as padDay, applied to the month: "3" becomes "03" when focus leaves.
 */
private fun MutableState<String>.padMonth(it: FocusState) {
    if (!it.isFocused && value.isNotBlank() && value.toInt() < 10 && value.length < 2) {
        value = "0$value"
    }
}
/**
 * Only these five characters are rejected; any other character passes this check.
 */
private fun String.hasNoSeparators() =
    !contains(".") && !contains(",") && !contains("-") && !contains("+")&& !contains(" ")
