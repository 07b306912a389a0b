/*
 * Renders a single-line password input on top of OutlinedTextField, with a toggle icon that
 * switches masking, an optional extra action icon, and a list of error lines below the field. The
 * text is not held here. The caller passes the current text and receives accepted edits through
 * onTextChanged, so the field only changes once the caller writes the new value back. Visibility
 * is the only local state; it lives in remember and controls both the visual transformation and
 * which toggle icon is drawn.
 */
package app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppFontFamily
import app.ui.theme.DefaultIconColor
import app.ui.theme.ErrorTextColor
import app.ui.utils.AutoSizeText
import app.ui.utils.clickableRippleEffect

/**
 * Edits flow from OutlinedTextField into handleText, which filters them before calling
 * onTextChanged with Unit as the second argument. The caller must keep text in sync, or typing
 * appears to do nothing.
 */
@Composable
fun PasswordField(
    text: String,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    supportingText: List<String>? = null,
    leadingIcon: Painter? = null,
    textColor: Color? = null,
    isError: Boolean = false,
    focusRequester: FocusRequester? = null,
    maxLength: Int? = null,
    colors: TextFieldColors? = null,
    onValueChange: ((String) -> Boolean)? = null,
    onFocusChanged: ((FocusState) -> Unit)? = null,
    onTextChanged: (String, Any) -> Unit = { _, _ -> },
    onDone: () -> Unit = {},
) {
    // Starts masked on first composition and survives recomposition, but not leaving composition,
    // because remember is used rather than rememberSaveable.
    var passwordVisible by remember { mutableStateOf(false) }
    // derivedStateOf reads passwordVisible, so the transformation is recomputed only when the
    // toggle flips, and a fresh PasswordVisualTransformation is created each time the field
    // becomes masked again.
    val transformation by remember {
        derivedStateOf {
            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
        }
    }

    Column(modifier = modifier) {
        val keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
        )
        val textStyle = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            fontFamily = AppFontFamily,
            lineHeight = 20.sp,
        )
        val fieldColors = colors ?: formTextFieldColors()
        // True only for a non-null, non-empty list; it forces error styling on the field even when
        // isError is false.
        val assist = supportingText?.isNotEmpty() == true

        // Each optional modifier is chained only when its parameter is non-null; otherwise the
        // chain passes through unchanged.
        val fieldModifier = Modifier.fillMaxWidth()
            .let { if (isError) it.fillMaxWidth() else it }
            .let { current -> focusRequester?.let { current.focusRequester(it) } ?: current }
            .let { current -> onFocusChanged?.let { current.onFocusChanged(it) } ?: current }

        // Blank input is always accepted; other input must pass the validator and the length limit.
        val handleText: (String) -> Unit = remember(onValueChange, maxLength, onTextChanged) {
            {
                // For example, with maxLength = 8 and no validator, "abcdefgh" (8 chars) passes,
                // "abcdefghi" (9) is dropped, and "   " passes because blank input skips both
                // checks. When onValueChange is null, only the length check applies.
                if (it.isBlank() || (onValueChange == null || onValueChange(it)) && (maxLength == null || it.length <= maxLength)) {
                    onTextChanged(it, Unit)
                }
            }
        }

        OutlinedTextField(
            value = text,
            onValueChange = handleText,
            modifier = fieldModifier,
            enabled = enabled,
            textStyle = textStyle,
            label = {
                AutoSizeText(
                    text = label,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFontFamily,
                        lineHeight = 16.sp,
                    ),
                    maxLines = 1,
                    minFontSize = 10.sp,
                )
            },
            trailingIcon = {
                Row(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The painter depends on passwordVisible, so the icon swaps on every tap; both
                    // icons fall back to DefaultIconColor when textColor is null.
                    Icon(
                        painter = if (passwordVisible) painterResource(2131165635) else painterResource(2131165638),
                        contentDescription = null,
                        modifier = Modifier.clickableRippleEffect {
                            passwordVisible = !passwordVisible
                        },
                        tint = textColor ?: DefaultIconColor,
                    )
                    // This icon is drawn in the trailing row after the toggle, not at the start of
                    // the field, and tapping it calls onDone.
                    leadingIcon?.let { icon ->
                        Icon(
                            painter = icon,
                            contentDescription = null,
                            modifier = Modifier.clickableRippleEffect { onDone() },
                            tint = textColor ?: DefaultIconColor,
                        )
                    }
                }
            },
            isError = isError || assist,
            visualTransformation = transformation,
            keyboardOptions = keyboardOptions,
            maxLines = 1,
            colors = fieldColors,
        )

        // Each string becomes its own error-colored line prefixed with "x ". For example,
        // listOf("too short", "needs a digit") yields two lines and also puts the field into error
        // styling.
        supportingText?.forEach { item ->
            Text(
                text = "x $item",
                style = TextStyle(
                    color = ErrorTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFontFamily,
                    lineHeight = 16.sp,
                ),
            )
        }
    }
}
