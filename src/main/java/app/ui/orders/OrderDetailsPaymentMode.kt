/*
 * Shows an order's payment section: a fixed title and, if the payment mode has a name, a row with
 * that name placed in a localized string. When a logo url exists, a small logo is drawn beside the
 * name. The composable only reads the given PaymentMode and keeps no state.
 */
package app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.common.KvAsyncImage
import androidx.compose.ui.layout.ContentScale
import app.R
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentMode
import nl.brisavio.customer.app.core.KVUtils

@Composable
internal fun OrderDetailsPaymentModeComposable(
    modifier: Modifier = Modifier,
    paymentMode: PaymentMode,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.kv_Order_paymentInfo_payment_title),
            modifier = Modifier,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 21.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = 24.sp,
            ),
        )
        // The whole row depends on the name. With a null name neither the text nor the logo is
        // drawn, even if a logo url is present.
        paymentMode.name?.let {
            Row(
                modifier = Modifier.padding(top = 10.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.kv_Order_paymentInfo_payment_text, it),
                    modifier = Modifier,
                    style = TextStyle(
                        color = AppColors.textPrimary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 20.sp,
                    ),
                )
                // The logo is drawn at 24dp only when the logo's url is non-null. The raw
                // url is first passed through KVUtils.resolveImageUrl with the current context.
                paymentMode.logo?.let { url ->
                    KvAsyncImage(
                        modifier = Modifier.size(24.dp),
                        url = KVUtils.resolveImageUrl(context = LocalContext.current, imageUrl = url),
                        contentDescription = "payment mode icon + ${paymentMode.name}",
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
