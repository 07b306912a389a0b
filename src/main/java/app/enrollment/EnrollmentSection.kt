/*
 * Draws a centred column of the loyalty card picture, a bold title and the membership description,
 * all taken from resources. The caller's modifier is applied first, then full width and 16dp side
 * padding.
 */
package app.enrollment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.app.R
import theme.AppColors

/** The club's card and what membership brings, above the sign-up's loyalty choice. */
@Composable
fun EnrollmentSection(modifier: Modifier = Modifier) {
    // Children sit 8dp apart. When the column is given more height than they need, they are
    // grouped in its vertical centre.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Fit scales the card picture to lie wholly within its bounds and keeps its aspect ratio.
        Image(
            painter = painterResource(R.drawable.ic_plastic_card),
            contentDescription = stringResource(R.string.a11y_plastic_image),
            contentScale = ContentScale.Fit,
        )
        Text(stringResource(R.string.enrollment_section_title), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary())
        // This is the same description resource PromoteClubScreen shows, here at 14sp.
        Text(stringResource(R.string.enrollment_form_description), fontSize = 14.sp, color = AppColors.textPrimary())
    }
}
