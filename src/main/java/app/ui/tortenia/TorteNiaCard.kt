/*
 * Shows a rounded card with a full-width banner image above a bold join label, coloured from
 * AppColors. The whole card is the click target, so a caller supplies only the action and,
 * optionally, a modifier for size and placement.
 */
package app.ui.tortenia

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.AppColors

/** The baby club (TorteNia) card: its banner and an invitation to join; a tap opens the join flow. */
@Composable
fun TorteNiaCard(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // clickable comes after the caller's modifier, so padding passed in lies outside the tappable
    // area.
    Card(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground()),
    ) {
        Column {
            // Crop fills the full width and cuts off what overflows; with no content description,
            // accessibility services read only the label below.
            Image(
                painter = painterResource(R.drawable.tortenia_banner_image),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth(),
            )
            // The label is the card's only text, padded on all sides by 16dp.
            Text(
                text = stringResource(R.string.baby_club_card_join),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.defaultTitleColor(),
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}
