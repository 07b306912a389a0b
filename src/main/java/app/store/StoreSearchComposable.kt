/*
 * Renders a single-line, pill-shaped search field with a search icon, a trailing icon button and a
 * sliding action text. Each edit is passed to onTextChange and restarts a delayed onSearch for the
 * latest text. The keyboard's search action calls onSearch at once for non-empty text and then
 * clears focus. One interaction source reports whether the field has focus. While it does, an
 * analytics event is sent and the back key clears focus instead of reaching other handlers. The
 * trailing icon and the action text follow the caller's showCloseIcon and showSearchIcon flags.
 */
package app.store

import analytics.AnalyticsTracker
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import events.StoreSearchViewEvent
import nl.brisavio.customer.utils.DelayedJob
import app.ui.theme.AppFontFamily
import theme.SearchActionTextColor
import theme.SearchIndicatorColor
import theme.SearchPlaceholderColor

@Composable
fun StoreSearchComposable(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    placeHolder: String,
    showCloseIcon: Boolean = false,
    showSearchIcon: Boolean = false,
    focusManager: FocusManager,
    onTextChange: (TextFieldValue) -> Unit,
    onClearSearch: () -> Unit,
    onRetrieveUserPosition: () -> Unit,
    onKeyboardClose: () -> Unit,
    onSearch: (String) -> Unit
) {
    // The same source is handed to the TextField below, which lets this composable read the
    // field's focus state.
    val interactionSource = remember { MutableInteractionSource() }
    // Recomposes whenever focus changes, and drives both the back handler and the analytics
    // effect.
    val isSearchActive by interactionSource.collectIsFocusedAsState()
    // Kept in remembered state so the pending job survives recomposition and can be cancelled by
    // the next keystroke.
    val promptSearchData = remember { mutableStateOf(DelayedJob()) }
    // Scope tied to this composable, so coroutines started in it are cancelled when it leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // Enabled only while focused, so back presses otherwise fall through to other handlers;
    // clearFocus(true) forces focus off.
    BackHandler(enabled = isSearchActive) {
        if (isSearchActive) {
            focusManager.clearFocus(true)
        }
    }

    // Keyed on focus, so the event is tracked once each time the field gains focus, not on every
    // recomposition.
    LaunchedEffect(isSearchActive) {
        if (isSearchActive) {
            AnalyticsTracker.track(StoreSearchViewEvent())
        }
    }

    // newValue.text is captured when the job is scheduled, so the delayed search uses the text as
    // it was at that keystroke.
    fun onSearchTextChange(newValue: TextFieldValue) {
        onTextChange(newValue)
        // Restart the delayed search on every change
        promptSearchData.value.cancel()
        promptSearchData.value = DelayedJob()
        // Example: typing "a" and then "ab" within the delay cancels the job for "a", leaving only
        // the one that searches "ab".
        promptSearchData.value.schedule(coroutineScope, 2000L) {
            onSearch(newValue.text)
        }
    }

    // Reads textFieldValue as last passed in by the caller, not the local newValue. Empty text
    // does nothing and keeps focus. The pending delayed job is not cancelled here.
    fun onEnteredTextSubmit(keyboardActionScope: KeyboardActionScope) {
        if (textFieldValue.text.isNotEmpty()) {
            onSearch(textFieldValue.text)
            focusManager.clearFocus()
        }
    }

    Row(
        modifier = modifier.animateContentSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                onSearchTextChange(newValue)
            },
            modifier = Modifier
                .weight(1f)
                .animateContentSize(),
            placeholder = {
                Text(
                    text = placeHolder,
                    style = TextStyle(
                        color = SearchPlaceholderColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp
                    )
                )
            },
            leadingIcon = {
                Icon(imageVector = Icons.Default.Search, contentDescription = null)
            },
            trailingIcon = {
                if (showCloseIcon) {
                    // The close icon hands clearing to the caller; with showCloseIcon false, the
                    // location icon is shown instead.
                    IconButton(onClick = { onClearSearch() }) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                } else {
                    IconButton(onClick = { onRetrieveUserPosition() }) {
                        Icon(imageVector = Icons.Default.LocationOn, contentDescription = null)
                    }
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(
                onSearch = { onEnteredTextSubmit(this) }
            ),
            maxLines = 1,
            interactionSource = interactionSource,
            shape = RoundedCornerShape(360.dp),
            colors = TextFieldDefaults.colors(
                focusedIndicatorColor = SearchIndicatorColor,
                unfocusedIndicatorColor = SearchIndicatorColor
            )
        )

        // Shown when either flag is set. It slides in from and out to the row's end while its
        // width grows or shrinks there.
        AnimatedVisibility(
            visible = showCloseIcon || showSearchIcon,
            enter = slideInHorizontally(initialOffsetX = { it }) +
                expandHorizontally(expandFrom = Alignment.End),
            exit = slideOutHorizontally(targetOffsetX = { it }) +
                shrinkHorizontally(shrinkTowards = Alignment.End),
        ) {
            // Tapping the text only calls onKeyboardClose, and clearing focus is left to the
            // caller.
            Text(
                text = stringResource(2131953441),
                modifier = Modifier
                    .clickable { onKeyboardClose() }
                    .padding(start = 8.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = SearchActionTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFontFamily,
                    lineHeight = 16.sp
                )
            )
        }
    }
}
