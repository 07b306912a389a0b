/*
 * Shows a fixed information screen: a top bar with the title and a back arrow that calls onBack,
 * and below it a scrolling column with a bold heading and a body text. All texts come from string
 * resources. The screen keeps no state, and the caller decides what back does.
 */
package gratisextra

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.theme.AppFontFamily
import theme.TextPrimary

/** What the club's free extra is and how a member gets it, with a way back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GratisExtraDetailScreen(modifier: Modifier = Modifier, onBack: () -> Unit) {
    // The column applies the Scaffold's innerPadding before verticalScroll, so the text scrolls
    // below the top bar. The last 16 dp padding sits inside the scrolled area.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.gratis_extra_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
            )
        },
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(
                stringResource(R.string.gratis_extra_heading),
                style = TextStyle(color = TextPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily, lineHeight = 26.sp),
            )
            // The body keeps 16 dp from the heading and uses a 20 sp line height for its 16 sp
            // text.
            Text(
                stringResource(R.string.gratis_extra_text),
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(color = TextPrimary, fontSize = 16.sp, fontFamily = AppFontFamily, lineHeight = 20.sp),
            )
        }
    }
}
