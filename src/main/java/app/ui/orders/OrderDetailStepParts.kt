package app.ui.orders

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.uimodel.OrderEntryUiModel
import checkout.DeliveryOrderEntryGroupUiModel
import checkout.FulfillmentKind
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies
import theme.LineColor

private val stepTextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(400), lineHeight = 20.sp)

/**
 * A step's title in the step's status colour ([color], the text colour when none); the reached
 * ([highlighted]) last step is bold.
 */
@Composable
internal fun OrderDetailStepTitle(
    modifier: Modifier,
    title: String,
    color: Color?,
    highlighted: Boolean,
    status: ConsignmentStatus,
    isLastStep: Boolean,
) {
    val bold = highlighted && isLastStep
    Text(
        text = title,
        modifier = modifier,
        style = stepTextStyle.copy(
            color = color ?: AppColors.textPrimary(),
            fontWeight = FontWeight(if (bold) 700 else 400),
            fontFamily = FontFamilies.primary(),
        ),
    )
}

/** The pickup's number to show at the desk and the product it holds; [inStore] when a store holds it. */
@Composable
internal fun PickupOrderInfo(modifier: Modifier, orderNumber: String, item: OrderEntryUiModel, inStore: Boolean) {
    Column(modifier) {
        Text(
            text = stringResource(R.string.pickup_order_number, orderNumber),
            style = stepTextStyle.copy(color = AppColors.textPrimary(), fontWeight = FontWeight(700)),
        )
        if (inStore) {
            Text(text = "${item.quantity} x ${item.productName}", style = stepTextStyle.copy(color = AppColors.textPrimary()))
        }
    }
}

/** An action row of the order details inside a rounded border. */
@Composable
internal fun OrderDetailActionButton(modifier: Modifier, text: String, icon: Painter, onClick: () -> Unit) {
    OrderDetailsNoBorderActionComposable(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).border(1.dp, LineColor, RoundedCornerShape(8.dp)),
        text = text,
        icon = icon,
        onClick = onClick,
    )
}

/** The track-and-trace numbers of the step's packages, each copied with its icon. */
@Composable
internal fun ViewOrderTrackingButton(modifier: Modifier, isRestart: Boolean, group: DeliveryOrderEntryGroupUiModel) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    val numbers = group.packages.orEmpty().mapNotNull { it.trackingId }
    if (numbers.isEmpty()) return
    Column(modifier) {
        numbers.forEach { number ->
            OrderDetailTrackingNumberComposable(trackingNumber = number, onCopy = {
                clipboard.setText(AnnotatedString(number))
                Toast.makeText(context, "Trackingnummer gekopieerd", Toast.LENGTH_SHORT).show()
            })
        }
    }
}

/** Products can be sent back once a step other than a digital one has been delivered. */
internal fun canOpenReturns(steps: List<OrderDetailStepUiModel>): Boolean =
    steps.any { it.complete && it.orderDetailItem.type != FulfillmentKind.DIGITAL }
