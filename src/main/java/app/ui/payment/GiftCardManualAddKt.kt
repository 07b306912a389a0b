/*
 * Shows a form for typing a gift card code by hand, with a scan shortcut attached to the text
 * field. GiftCardManualAdd keeps the typed code in a remembered state. Each edit goes through
 * onTextChanged, which stores the text and then calls onClearErrors. Gaining focus clears errors
 * in the same way. The caller receives the code only when the button is pressed, through
 * submitText and onValueChange, not on every keystroke.
 */
package app.ui.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.Text
import app.R
import app.ui.common.PrimaryButton
import app.ui.form.formTextFieldContent
import app.ui.utils.keyboardAsState
import theme.AppColors
import theme.FontFamilies

@Composable
public fun GiftCardManualAdd(modifier: Modifier = Modifier, initialText: String? = null, errorMessage: String? = null, maxLength: Int = 13, onValueChange: (String) -> Unit = { _ -> }, onGoToScan: () -> Unit, onClearErrors: () -> Unit) {
  val focusRequester: FocusRequester = remember { FocusRequester() }
  val isKeyboardOpen: State<Boolean> = keyboardAsState()
  // The remember has no keys, so initialText seeds the field only once and later values are
  // ignored.
  val text: MutableState<String> = remember { mutableStateOf(initialText ?: "") }
  // This is also remembered without keys, so the derived check keeps the maxLength from the first
  // composition. With maxLength 13, a 12-character code gives false and a 13-character code gives
  // true.
  val hasExpectedLength: State<Boolean> = remember { 
      derivedStateOf {
          text.value.length == maxLength
      }
   }
  // Focus the field on first show when nothing was prefilled and no error is shown
  LaunchedEffect(Unit) {
      // Keyed on Unit, so this runs once when the screen enters composition, not on each
      // recomposition.
      if (initialText == null && errorMessage == null) {
          focusRequester.requestFocus()
      }
  }
  Column(modifier = modifier) {
      Image(painter = painterResource(R.drawable.ic_franchise_merchant), contentDescription = null, modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.0.dp))
      Text(text = stringResource(R.string.activity_gift_card_manual_add_title), modifier = Modifier.padding(horizontal = 16.0.dp), style = TextStyle(color = AppColors.titleText(), fontSize = 21.sp, fontWeight = FontWeight(700), fontFamily = FontFamilies.primary(), lineHeight = 24.sp))
      val value: String = text.value
      val label: String = stringResource(R.string.gift_card_code_label)
      // The length hint is shown only while the keyboard is closed and the code is incomplete
      val errorText: String? = if (errorMessage == null) {
          // This branch runs only when the caller passes no errorMessage. A caller error always
          // replaces the length hint.
          val lengthMessage: String = stringResource(R.string.gift_card_manual_add_code_length_message)
          if (isKeyboardOpen.value || hasExpectedLength.value) {
              null
          } else {
              lengthMessage
          }
      } else {
          errorMessage
      }
      val trailingIcon: Painter = painterResource(R.drawable.ic_scan)
      // The field's value changes never call onValueChange directly. They only update the local
      // text and clear errors. The field's onClick is wired to onGoToScan.
      formTextFieldContent(text = value, label = label, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.0.dp, vertical = 8.0.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii), isError = errorText != null, hint = errorText, trailingPainter = trailingIcon, iconTint = Color.Unspecified, focusRequester = focusRequester, maxLength = maxLength, onFocusChanged = { it: FocusState ->
        onFocusChanged(onClearErrors, it)
    }, onValueChange = { it: String, _: Any ->
        onTextChanged(onClearErrors, text, it)
    }, onClick = onGoToScan)
      val buttonText: String = stringResource(R.string.activity_gift_card_manual_add_button)
      val textStyle: TextStyle = TextStyle(color = AppColors.buttonText(), fontSize = 21.sp, fontWeight = FontWeight(700), fontFamily = FontFamilies.primary(), lineHeight = 24.sp)
      // Requires an exact length match and no caller error. With maxLength 13, a 13-character code
      // and a null errorMessage enable the button. A 12-character code, or any error, disables it.
      val isEnabled: Boolean = hasExpectedLength.value && errorMessage == null
      PrimaryButton(text = buttonText, style = textStyle, modifier = Modifier.fillMaxWidth().padding(start = 16.0.dp, top = 16.0.dp, end = 16.0.dp), enabled = isEnabled, onClick = {
          submitText(text, onValueChange)
      })
      Spacer(modifier = Modifier.height(16.0.dp))
  }
}

private fun setText(string: MutableState<String>, string2: String) {
    string.value = string2
}

private fun getText(string: MutableState<String>): String {
    return string.value
}

/**
 * Reads the state at click time, so the caller gets the latest typed text.
 */
private fun submitText(string: MutableState<String>, function1: (String) -> Unit) {
    function1.invoke(getText(string))
}

/**
 * Stores the new text before clearing errors, so the clear callback runs after every edit,
 * including one that leaves the text unchanged.
 */
private fun onTextChanged(function0: () -> Unit, string: MutableState<String>, string2: String) {
    setText(string, string2)
    function0.invoke()
}

/**
 * Only gaining focus clears errors. Losing focus does nothing.
 */
private fun onFocusChanged(function0: () -> Unit, focusState: FocusState) {
    if (focusState.isFocused) {
        function0.invoke()
    }
}
