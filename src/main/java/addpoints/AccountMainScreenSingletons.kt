/*
 * Lays out the club card content as one full-width row: a 60dp logo, a weighted text column with a
 * bold title above a smaller description, and a trailing chevron. The lambda's receiver is
 * ColumnScope, so it can only run as content of a column-based slot, such as a Column or a
 * material3 Card.
 */
package addpoints

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.app.R
import theme.FontFamilies

// Card content on the account main screen: club logo, title with description and a chevron
val accountMainClubCard: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        // Color.Unspecified leaves the drawable's own colors instead of tinting the logo with the
        // current content color.
        Icon(
            painter = painterResource(R.drawable.club_logo),
            contentDescription = "store club logo",
            modifier = Modifier.padding(start = 16.dp).size(60.dp),
            tint = Color.Unspecified
        )
        // weight(1f) gives the text column the width that the logo and chevron leave over. The
        // 112dp end padding then narrows the text further inside that space, so long titles are
        // cut off well before the chevron.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, top = 21.dp, end = 112.dp, bottom = 21.dp)
        ) {
            Text(
                text = stringResource(R.string.club_card_title),
                modifier = Modifier.fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.appFont()
                )
            )
            // The description is 16sp with a fixed 20sp line height, so multi-line descriptions
            // keep even spacing whatever line height the font family has.
            Text(
                text = stringResource(R.string.club_card_description),
                modifier = Modifier.fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.appFont(),
                    lineHeight = 20.sp
                )
            )
        }
        // Only the chevron is centered vertically. The logo and text column keep the row's default
        // top alignment.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = "chevron right",
            modifier = Modifier.align(Alignment.CenterVertically).padding(end = 4.dp)
        )
    }
}
