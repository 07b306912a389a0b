/*
 * Shows a seller's details in an AlertDialog whose close button and outside dismissal both call
 * onDismiss. A null shopDetail leaves an empty title and no body lines.
 */
package app.marketplace

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.uimodel.MarketplaceSellerInfoUiModel
import nl.brisavio.customer.R

/** A marketplace seller's info in the cart: name, since when it sells, delivery and returns; closes with [onDismiss]. */
@Composable
fun MarketplaceInfoDialog(shopDetail: MarketplaceSellerInfoUiModel?, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cart_seller_info_close)) } },
        title = { Text(shopDetail?.name.orEmpty(), fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // Each line appears only when its value is non-null, so a seller without some
                // values gets a shorter body.
                shopDetail?.registrationDate?.let { Text(stringResource(R.string.cart_seller_info_since, it)) }
                shopDetail?.description?.let { Text(it) }
                // A label and its value are joined with ": ", e.g. label Delivery and value 2 days
                // give "Delivery: 2 days". A null label leaves the value on its own.
                shopDetail?.deliveryInformation?.let { Text(listOfNotNull(shopDetail.deliveryInfoLabel, it).joinToString(": ")) }
                shopDetail?.returnPolicy?.let { Text(listOfNotNull(shopDetail.returnPolicyLabel, it).joinToString(": ")) }
            }
        },
    )
}
