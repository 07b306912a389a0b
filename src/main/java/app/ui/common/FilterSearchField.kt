/*
 * Holds its own text, saved across configuration changes, and reports each edit upward, so the
 * caller never sets the text. A remembered focus requester serves the one-time focus request.
 */
package app.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.R
import theme.AppColors

/**
 * A text field that narrows a list as the user types: [onTextChanged] gets the text after each
 * change. With [autoFocus] it takes the focus once when shown.
 */
@Composable
fun FilterSearchField(
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    autoFocus: Boolean = false,
    onTextChanged: (String) -> Unit,
) {
    // rememberSaveable restores the text after rotation, but onTextChanged is not sent again for
    // the restored value.
    var text by rememberSaveable { mutableStateOf("") }
    // Remembered so the same requester stays attached across recompositions.
    val focusRequester = remember { FocusRequester() }
    // There is no label or placeholder; the leading search icon alone marks the field.
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onTextChanged(it)
        },
        modifier = modifier.focusRequester(focusRequester),
        singleLine = singleLine,
        leadingIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppColors.iconTint(),
            )
        },
    )
    if (autoFocus) {
        // Keyed on Unit, so focus is requested once each time the field enters composition, not on
        // every recomposition. Effects run after composition, so the modifier has already attached
        // the requester.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
