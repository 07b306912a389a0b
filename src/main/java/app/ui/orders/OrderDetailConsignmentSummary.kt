/*
 * Renders the consignment summary card on an order detail screen from one
 * DeliveryOrderEntryGroupUiModel. A rounded, full-width box holds a column whose text lines depend
 * on the group's fulfilment type, followed by one tracking-number row for each package that has a
 * tracking id. The clipboard manager and context are read once from composition locals and handed
 * to copyTrackingNumber through each row's onCopy callback. Copying and the confirmation toast
 * therefore happen on tap, not during composition. Nullable text fields fall back to an empty
 * string, except digitalText, whose line is dropped entirely when it is null.
 */
package app.ui.orders

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import checkout.DeliveryOrderEntryGroupUiModel
import checkout.FulfillmentKind
import theme.AppColors
import theme.FontFamilies

/**
 * Holds no state of its own, so every line is rebuilt from the group and the isPickup parameter on
 * each recomposition. The caller's modifier applies only to the outer Box and comes before
 * fillMaxWidth and background in the chain, so any padding the caller passes sits outside the card
 * background. Inner elements build fresh Modifiers and never see it.
 */
@Composable
fun OrderDetailConsignmentSummaryComposable(
    modifier: Modifier = Modifier,
    isPickup: Boolean = false,
    deliveryOrderGroup: DeliveryOrderEntryGroupUiModel
) {
    // Both values are read here in composable scope because composition locals cannot be read
    // inside the onCopy lambda, which runs later, outside composition.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppColors.cardBackground(),
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Horizontal centring only affects children narrower than the column. Every Text here
        // fills the width, so text starts at the leading edge. The FP pickup icon keeps its
        // intrinsic size, so it is the only element that ends up centred.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            // Each branch picks its own pickup flag. FP reads isPickup from the group, while
            // TP reads the isPickup parameter, so that parameter changes nothing for FP or DIGITAL
            // groups.
            when (deliveryOrderGroup.type) {
                // FP splits on the group's own pickup flag. Pickup shows the logo, the address and
                // a status line. Otherwise it shows recipient, address and delivery text.
                FulfillmentKind.FP -> {
                    if (deliveryOrderGroup.isPickup) {
                        // The tint is fixed to black rather than taken from AppColors, so unlike
                        // the text it does not follow the theme.
                        Icon(
                            // outlined brand logo
                            painter = painterResource(id = 2131165475),
                            tint = Color.Black,
                            contentDescription = "acme outlined logo"
                        )
                        // The 16dp top gap separates the address from the icon above it.
                        Text(
                            text = deliveryOrderGroup.address ?: "",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                        // Only CANCELLED replaces the pickup text with the fixed cancelled string.
                        // Any other status value shows pickupText, or an empty line when that is
                        // null.
                        if (deliveryOrderGroup.consignmentStatus == ConsignmentStatus.CANCELLED) {
                            Text(
                                // cancelled status text
                                text = stringResource(id = 2131951836),
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .fillMaxWidth(),
                                style = TextStyle(
                                    color = AppColors.textPrimary(),
                                    fontSize = 16.sp,
                                    fontFamily = FontFamilies.primary(),
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 20.sp
                                )
                            )
                        } else {
                            Text(
                                text = deliveryOrderGroup.pickupText ?: "",
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .fillMaxWidth(),
                                style = TextStyle(
                                    color = AppColors.textPrimary(),
                                    fontSize = 16.sp,
                                    fontFamily = FontFamilies.primary(),
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 20.sp
                                )
                            )
                        }
                    } else {
                        // The recipient has no top padding because it is the first line. The
                        // address follows 4dp below, so the two read as one block, and the
                        // delivery text sits 16dp further down.
                        Text(
                            text = deliveryOrderGroup.recipient ?: "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                        Text(
                            text = deliveryOrderGroup.address ?: "",
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                        Text(
                            text = deliveryOrderGroup.deliveryText ?: "",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Bold,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }
                // TP shows the recipient, then marketplaceAddress when isPickup is true or address
                // otherwise. The delivery text is drawn for both cases because its Text sits after
                // the if/else.
                FulfillmentKind.TP -> {
                    if (isPickup) {
                        Text(
                            text = deliveryOrderGroup.recipient ?: "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                        // In the pickup case a 4dp gap separates the marketplace address from the
                        // recipient line above.
                        Text(
                            text = deliveryOrderGroup.marketplaceAddress ?: "",
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                    } else {
                        Text(
                            text = deliveryOrderGroup.recipient ?: "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                        // Unlike the pickup case and the FP branch, this address line has no top
                        // padding, so it sits directly under the recipient.
                        Text(
                            text = deliveryOrderGroup.address ?: "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight.Black,
                                lineHeight = 20.sp
                            )
                        )
                    }
                    // The 16dp gap sets the delivery text apart from the name and address block
                    // for both TP cases.
                    Text(
                        text = deliveryOrderGroup.deliveryText ?: "",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth(),
                        style = TextStyle(
                            color = AppColors.textPrimary(),
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.primary(),
                            fontWeight = FontWeight.Bold,
                            lineHeight = 20.sp
                        )
                    )
                }
                // When digitalText is null this branch emits nothing, so the card may contain only
                // tracking rows, or nothing but its padding.
                FulfillmentKind.DIGITAL -> {
                    deliveryOrderGroup.digitalText?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .fillMaxWidth(),
                        )
                    }
                }
            }
            // A null packages list shows no tracking rows. The index counts every package,
            // including those without a trackingId, so the 16dp gap goes to package 0 only when
            // that package has an id. For example, with packages [no id, "A"], row A is package 1
            // and gets 4dp top padding.
            deliveryOrderGroup.packages?.forEachIndexed { index, pkg ->
                // a package without a tracking number is skipped here
                pkg.trackingId?.let {
                    // Inside onCopy, it refers to this package's trackingId from the enclosing
                    // let, so each row copies its own number.
                    OrderDetailTrackingNumberComposable(
                        modifier = Modifier.padding(top = if (index == 0) 16.dp else 4.dp),
                        trackingNumber = it,
                        onCopy = {
                            copyTrackingNumber(clipboardManager, it, context)
                        },
                    )
                }?: return@forEachIndexed
            }
        }
    }
}

/**
 * Puts the number on the clipboard as a plain AnnotatedString, then shows a short toast with a
 * fixed text that is not taken from string resources. The toast is chained with also, so it is
 * shown after setText returns.
 */
private fun copyTrackingNumber(clipboardManager: ClipboardManager, trackingNumber: String, context: Context) {
    clipboardManager.setText(AnnotatedString(trackingNumber)).also {
        Toast.makeText(context, "Trackingnummer gekopieerd", Toast.LENGTH_SHORT).show()
    }
}
