/*
 * Draws a single-line Material 3 form text field with themed text styles, an optional prefix, an
 * optional clickable trailing icon and a supporting-text line under the field.
 * formTextFieldContent builds the optional slots and a modifier chain, then passes edits to the
 * caller only when they pass the optional filter and length cap. formTextFieldColors gives the
 * default palette when the caller passes no colors. The field is controlled: it always shows
 * `text` as given, so the caller must write accepted values back for typing to appear.
 */
package app.ui.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.AutoSizeText
import app.ui.utils.clickableRippleEffect

/**
 * Rejected edits never reach onValueChange, so the field keeps showing the previous `text`. A
 * non-null hint turns on error styling even when isError is false or null.
 */
@Composable
fun formTextFieldContent(
    text: String,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isError: Boolean? = false,
    hint: String? = null,
    trailingPainter: Painter? = null,
    iconTint: Color? = null,
    fullWidth: Boolean = false,
    focusRequester: FocusRequester? = null,
    maxLength: Int? = null,
    colors: TextFieldColors? = null,
    prefix: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    inputFilter: ((String) -> Boolean)? = null,
    onFocusChanged: ((FocusState) -> Unit)? = null,
    onValueChange: (String, Any) -> Unit = { _, _ -> },
    onClick: () -> Unit = {},
) {
    // A null prefix leaves the TextField prefix slot out entirely instead of passing an empty
    // Text.
    val prefixSlot: (@Composable () -> Unit)? = if (prefix == null) {
        null
    } else {
        @Composable {
            Text(
                text = prefix,
                style = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.primary,
                    lineHeight = 20.sp,
                ),
            )
        }
    }
    // onClick is wired only to this icon, so it can fire only when trailingPainter is non-null;
    // the tint falls back to AppColors.icon when iconTint is null.
    val trailingIcon: (@Composable () -> Unit)? = if (trailingPainter == null) {
        null
    } else {
        @Composable {
            Icon(
                painter = trailingPainter,
                contentDescription = "end icon",
                modifier = Modifier.clickableRippleEffect { onClick() },
                tint = iconTint ?: AppColors.icon,
            )
        }
    }
    val textStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        fontFamily = FontFamilies.primary,
        lineHeight = 20.sp,
    )
    // Caller-supplied colors replace the whole default palette; they are not merged with it.
    val textFieldColors: TextFieldColors = colors ?: formTextFieldColors()
    // A null isError counts as false. For example, isError = false with hint = "Required" still
    // gives true, because any hint is shown as an error message.
    val hasError = isError == true || hint != null
    var formModifier: Modifier = modifier.fillMaxWidth()
    if (fullWidth) {
        formModifier = formModifier.fillMaxWidth()
    }
    // These modifiers are added after the caller's modifier and the width fill, so focus requests
    // and focus callbacks apply to the TextField itself.
    if (focusRequester != null) {
        formModifier = formModifier.focusRequester(focusRequester)
    }
    if (onFocusChanged != null) {
        formModifier = formModifier.onFocusChanged(onFocusChanged)
    }
    TextField(
        value = text,
        onValueChange = {
            // Blank input is accepted without the filter and length checks.
            if (it.isBlank() ||
                ((inputFilter == null || inputFilter(it)) && (maxLength == null || it.length <= maxLength))
            ) {
                // Example with maxLength = 3: "abc" is passed on, "abcd" is dropped and the field
                // stays at "abc", and "    " is passed on whatever the filter says. The second
                // argument is always Unit.
                onValueChange(it, Unit)
            }
        },
        modifier = formModifier,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            AutoSizeText(
                text = label,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.primary,
                    lineHeight = 16.sp,
                ),
                maxLines = 1,
                minFontSize = 10.sp,
            )
        },
        trailingIcon = trailingIcon,
        prefix = prefixSlot,
        supportingText = {
            Text(
                text = hint ?: "",
                style = TextStyle(
                    color = AppColors.supportingText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.primary,
                    lineHeight = 16.sp,
                ),
            )
        },
        isError = hasError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        maxLines = 1,
        colors = textFieldColors,
    )
}

/**
 * Containers are transparent in every state, so only the text, label and indicator line carry
 * color. Disabled text uses the same primary color as enabled text. The error state switches text,
 * indicator, label and placeholder to AppColors.error.
 */
@Composable
fun formTextFieldColors(): TextFieldColors {
    return TextFieldDefaults.colors(
        focusedTextColor = AppColors.textPrimary,
        unfocusedTextColor = AppColors.textPrimary,
        disabledTextColor = AppColors.textPrimary,
        errorTextColor = AppColors.error,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        disabledContainerColor = Color.Transparent,
        errorContainerColor = Color.Transparent,
        focusedIndicatorColor = AppColors.textPrimary,
        unfocusedIndicatorColor = AppColors.textSecondary,
        errorIndicatorColor = AppColors.error,
        focusedLabelColor = AppColors.textPrimary,
        unfocusedLabelColor = AppColors.textSecondary,
        disabledLabelColor = AppColors.textSecondary,
        errorLabelColor = AppColors.error,
        focusedPlaceholderColor = AppColors.textPrimary,
        unfocusedPlaceholderColor = AppColors.textSecondary,
        disabledPlaceholderColor = AppColors.textSecondary,
        errorPlaceholderColor = AppColors.error,
    )
}
