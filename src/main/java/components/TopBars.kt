/*
 * Two thin wrappers over the app's AppToolbar: one with only a back action, the other with a title
 * that also colours the status bar.
 */
package components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.common.AppToolbar
import app.ui.system.StatusBarColor

/** A top bar with only a back button. */
@Composable
fun BackTopBar(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    leftButton: () -> Unit,
) {
    AppToolbar(modifier = modifier, backgroundColor = backgroundColor, showIcon = false, onBackClick = leftButton)
}

/** A top bar with a back button and a title. */
@Composable
fun TitleTopBar(
    modifier: Modifier = Modifier,
    title: String,
    titleColor: Color,
    backgroundColor: Color,
    statusBarColor: Color = backgroundColor,
    elevation: Dp = 0.dp,
    contentPadding: Dp = 0.dp,
    onBack: () -> Unit,
) {
    // The status bar takes backgroundColor unless given another colour, so the bar and the toolbar
    // read as one strip.
    StatusBarColor(statusBarColor)
    // contentPadding insets only the end edge; for example, 16 dp keeps the toolbar clear of
    // whatever sits at its right.
    AppToolbar(
        modifier = modifier.padding(end = contentPadding),
        backgroundColor = backgroundColor,
        title = title,
        titleColor = titleColor,
        onBackClick = onBack,
    )
}
