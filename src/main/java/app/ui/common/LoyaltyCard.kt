/*
 * Draws loyalty-card pieces with Compose: a bordered barcode card, a logo variant that stacks that
 * card above a "powered by" image, and a points card with a header row over a barcode. The
 * composables keep no state. Each reads its colours and fonts from AppColors and FontFamilies, so
 * the cards follow whatever those return. LoyaltyCard repeats the bordered barcode block inline
 * rather than calling AccountLoyaltyCard, so it can pass its own barcode height and click handler;
 * style changes to one block need copying to the other.
 */
package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.BarcodeImage
import app.R

@Composable
fun AccountLoyaltyCard(cardNumber: String, modifier: Modifier = Modifier, showNumber: Boolean = false, horizontalPadding: Dp = 0.dp) {
    // The padding is chained after the caller's modifier, so it insets the card inside whatever
    // size the caller set. horizontalPadding also sets the bottom inset, and no top inset is
    // applied.
    Card(modifier = modifier.padding(start = horizontalPadding, end = horizontalPadding, bottom = horizontalPadding),
        shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground()),
        border = BorderStroke(1.dp, AppColors.borderColor())) {
        // The 8dp bottom inset is added only when the number is drawn, lifting the Box content,
        // the number included, off the card's lower edge.
        Box(modifier = if (showNumber) Modifier.padding(bottom = 8.dp) else Modifier) {
            // The height is fixed at 112dp and no click handler is passed, so this card cannot be
            // resized or tapped through its parameters.
            BarcodeImage(number = cardNumber, height = 112.dp)
            if (showNumber) {
                // Box stacks its children, so the number is drawn over the barcode's bottom edge
                // instead of below it. The 12sp letter spacing spreads the digits wide.
                Text(text = cardNumber, style = TextStyle(fontFamily = FontFamilies.bold, fontSize = 13.sp, fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp, letterSpacing = 12.sp, color = AppColors.textColor()), modifier = Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

@Composable
fun CardLogo(cardNumber: String) {
    // background comes before padding, so the rounded fill also covers the 16dp and 8dp padding
    // area; swapping the order would leave that padding unpainted.
    Column(modifier = Modifier.background(color = AppColors.loyaltyBackground(), shape = RoundedCornerShape(10.dp))
        .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // No horizontalPadding is passed, so the barcode card gets no side or bottom inset of its
        // own inside the column.
        AccountLoyaltyCard(cardNumber = cardNumber, showNumber = true)
        // The null contentDescription keeps accessibility services from announcing the logo.
        Image(painterResource(R.drawable.ic_powered_by_logo), contentDescription = null)
    }
}

@Composable
fun LoyaltyCard(points: Long, cardNumber: String, modifier: Modifier = Modifier, showNumber: Boolean = false,
                barcodeHeight: Dp = 80.dp, horizontalPadding: Dp = 0.dp, masked: Boolean = false,
                onActionClick: (() -> Unit)? = { }, onBarcodeClick: (String) -> Unit = { }) {
    Card(modifier = modifier, shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.loyaltyBackground())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            val title = buildAnnotatedString {
                // The string template renders points as plain decimal digits, with no grouping
                // separators.
                withStyle(style = SpanStyle(fontFamily = FontFamilies.regular, fontWeight = FontWeight.Bold, fontSize = 24.sp, color = Color.White)) { append("$points") }
                withStyle(style = SpanStyle(fontFamily = FontFamilies.bold, fontWeight = FontWeight.Normal, fontSize = 21.sp, color = Color.White)) {
                    // When masked is true, an asterisk follows the label. The points digits are
                    // still shown in full.
                    append(" " + stringResource(R.string.points)); if (masked) append("*")
                } }
            Text(title)
            // The default onActionClick is an empty lambda, not null, so the button is shown
            // unless a caller passes null; a default call draws a button that does nothing.
            if (onActionClick != null) {
                ButtonLayout(text = stringResource(R.string.cancel),
                    textStyle = TextStyle(fontFamily = FontFamilies.bold, fontWeight = FontWeight.Normal,
                        fontSize = 13.sp, color = Color.White, textAlign = TextAlign.Right),
                    containerColor = AppColors.accentColor(),
                    onClick = onActionClick, icon = painterResource(R.drawable.ic_icon_trashcan),
                    modifier = Modifier.height(32.dp),
                    iconPadding = 12.dp)
            }
        }
        // Same layout as AccountLoyaltyCard's card, except that barcodeHeight replaces the fixed
        // 112dp and taps are forwarded through onBarcodeClick.
        Card(modifier = Modifier.padding(start = horizontalPadding, end = horizontalPadding, bottom = horizontalPadding),
             shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground()),
             border = BorderStroke(1.dp, AppColors.borderColor())) {
            Box(modifier = if (showNumber) Modifier.padding(bottom = 8.dp) else Modifier) {
                // onBarcodeClick is handed straight to BarcodeImage, which decides when it runs
                // and what string it gets.
                BarcodeImage(number = cardNumber, height = barcodeHeight, onClick = onBarcodeClick)
                if (showNumber) {
                    // With showNumber true, the digits overlay the barcode's bottom centre, as in
                    // AccountLoyaltyCard.
                    Text(text = cardNumber,
                        style = TextStyle(fontFamily = FontFamilies.bold, fontSize = 13.sp, fontWeight = FontWeight.Normal,
                            lineHeight = 16.sp, letterSpacing = 12.sp, color = AppColors.textColor()),
                        modifier = Modifier.align(Alignment.BottomCenter))
                }
            }
        }
    }
}
