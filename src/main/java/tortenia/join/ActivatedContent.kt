/*
 * Lays out the join confirmation as a centred column: the caller's image, title and subtitle, and
 * a full-width button only when there is a gift. The caller supplies all texts except the button
 * label, which comes from resources.
 */
package tortenia.join

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.PrimaryButton
import nl.brisavio.customer.R
import theme.AppColors

/**
 * The last step of the baby club join flow: the membership is active. With a gift, the button
 * leads to the My KV page where the gift waits.
 */
@Composable
fun ActivatedContent(
    modifier: Modifier = Modifier,
    image: Painter,
    title: String,
    subtitle: String,
    withGift: Boolean,
    onNavigateToMyKVPage: () -> Unit,
) {
    Column(modifier = modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The image has no content description, so accessibility services treat it as decorative
        // and the title carries the meaning.
        Image(painter = image, contentDescription = null)
        // The title is 21sp, bold and centred, 16dp below the image.
        Text(
            text = title,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            color = AppColors.defaultTitleColor(),
            modifier = Modifier.padding(top = 16.dp),
        )
        // The subtitle is smaller and plain, 8dp under the title.
        Text(
            text = subtitle,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            color = AppColors.defaultText(),
            modifier = Modifier.padding(top = 8.dp),
        )
        // Without a gift there is no button, and onNavigateToMyKVPage is never called from this
        // screen.
        if (withGift) {
            // The button fills the column's width inside its 16dp padding, with a 16dp gap above
            // it.
            PrimaryButton(
                text = stringResource(R.string.baby_club_to_my_kv),
                style = TextStyle(color = AppColors.buttonText(), fontSize = 16.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
                onClick = onNavigateToMyKVPage,
            )
        }
    }
}
