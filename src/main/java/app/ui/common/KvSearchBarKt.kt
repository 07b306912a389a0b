package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import analytics.AnalyticsTracker
import app.analytics.events.SearchBarFocusedEvent
import app.analytics.events.SearchBarTrailingIconClickedEvent
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import app.ui.utils.keyboardAsState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A search bar.
 *
 * @param modifier Modifier to be applied to the search bar
 * @param query the query of the search view
 * @param enabled whether the search bar is enabled or not
 * @param focusOnStart whether to request focus once when the search bar is enabled
 * @param debounceMillis the time to wait before calling the [onSearch] method
 * @param showTrailingIcon whether to show the trailing icon or not
 * @param onTrailingIconClick called when the trailing icon is clicked
 * @param onQueryChange called when the search query changes
 * @param onSearch called with the query after the debounce delay or on the keyboard search action
 * @param onFocusLost called when the text field loses focus
 */
@Composable
fun KVSearchBar(
    modifier: Modifier = Modifier,
    query: String = "",
    enabled: Boolean = false,
    focusOnStart: Boolean = true,
    showTrailingIcon: Boolean = true,
    hideClearButton: Boolean = false,
    debounceMillis: Long = 1000,
    label: String? = null,
    onClick: () -> Unit = {},
    onTrailingIconClick: () -> Unit = {},
    onQueryChange: (String) -> Unit = {},
    onSearch: (String) -> Unit = {},
    onFocusLost: (String) -> Unit = {},
) {
    // Keyed on query, so a new query from the caller replaces any local edits. Between such
    // changes the typed text lives only here.
    var text by remember(query) { mutableStateOf(query) }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isImeVisible by keyboardAsState()
    val keyboard = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Held in state so the keyboard search action can cancel a pending delayed search and run it
    // at once, instead of searching the same text twice.
    var debounceJob by remember { mutableStateOf<Job?>(null) }
    // Whether the field has gained focus since the last reported focus loss.
    var hadFocus by remember { mutableStateOf(false) }

    // Focus change tracking
    LaunchedEffect(isFocused) {
        if (isFocused) {
            val event = SearchBarFocusedEvent()
            // Fires on every gain of focus, not just the first.
            AnalyticsTracker.track(event)
        }
    }

    // Clear focus when the keyboard is hidden
    LaunchedEffect(isImeVisible) {
        // Hiding the keyboard drops focus, which in turn reports onFocusLost.
        if (!isImeVisible) {
            keyboard.clearFocus()
        }
    }

    // Request focus once on first composition
    LaunchedEffect(Unit) {
        // Keyed on Unit, so enabling the bar after first composition never requests focus.
        if (enabled && focusOnStart) {
            focusRequester.requestFocus()
        }
    }

    // Debounced search effect
    LaunchedEffect(text) {
        // The value is copied so the delayed search uses the text from this change. With the
        // default 1000 ms, typing "a" then "ab" 300 ms apart searches only "ab", 1000 ms after the
        // second keystroke.
        val searchText = text
        // This also runs on first composition with the initial query, so onQueryChange and a
        // delayed onSearch fire even when nothing was typed, including for an empty string.
        onQueryChange(searchText)
        // The effect restarting on a text change already cancels its own children. This cancel
        // still clears any job left behind by this or an earlier run.
        debounceJob?.cancel()
        debounceJob = launch {
            delay(debounceMillis)
            onSearch(searchText)
        }
    }

    // Common text style
    val textStyle = TextStyle(
        color = AppColors.textColor(),
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        fontFamily = FontFamilies.primary(),
        lineHeight = 20.sp,
    )

    // Base modifier chain for the search field
    val baseModifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(100.dp))
        .background(AppColors.backgroundColor())
        .border(
            width = 1.dp,
            color = AppColors.borderColor(),
            shape = RoundedCornerShape(100.dp),
        )
        .run {
            // When enabled, onClick is never called. When disabled, the field takes no input and
            // the whole bar acts as a button.
            if (!enabled) clickableRippleEffect(onClick) else this
        }
        .onFocusChanged {
            if (it.isFocused) {
                hadFocus = true
            } else if (hadFocus) {
                hadFocus = false
                // Any focus loss reports the current text, including focus cleared by the keyboard
                // search action or by the keyboard hiding.
                onFocusLost(text)
            }
        }
        .focusRequester(focusRequester)

    // Main text field
    OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        modifier = baseModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = label ?: stringResource(R.string.text_search),
                style = textStyle,
            )
        },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = stringResource(R.string.desc_search_bar),
            )
        },
        trailingIcon = {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The clear button takes the trailing slot whenever there is text. Clearing sets
                // the text to empty, which re-runs the debounce effect, so onQueryChange("") and,
                // after the delay, onSearch("") follow.
                if (text.isNotEmpty() && !hideClearButton) {
                    IconButton(
                        onClick = { text = "" },
                        content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = stringResource(R.string.desc_clear_search),
                            )
                        },
                    )
                } else if (showTrailingIcon) {
                    // Shown only when the text is empty or the clear button is hidden.
                    IconButton(
                        onClick = {
                            onTrailingIconClick()
                            // Analytics for trailing icon clicks
                            AnalyticsTracker.track(SearchBarTrailingIconClickedEvent())
                        },
                        content = {
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = stringResource(R.string.desc_search_bar),
                            )
                        },
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                debounceJob?.cancel()
                onSearch(text)
                keyboard.clearFocus()
            },
        ),
        singleLine = true,
        interactionSource = interactionSource,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = AppColors.cursorColor(),
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
            disabledBorderColor = Color.Transparent,
            errorBorderColor = Color.Transparent,
        ),
    )
}
