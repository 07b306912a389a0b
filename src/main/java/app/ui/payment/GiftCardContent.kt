package app.ui.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import kotlinx.coroutines.DisposableHandle

@Composable
internal fun GiftCardContent(
    state: PaymentUiState,
    backgroundColor: MutableState<Color>,
    onUseGiftCard: (GiftCard) -> Unit,
    onClose: (() -> DisposableHandle)?,
    showDialogState: MutableState<Boolean>
) {
    setColorState(backgroundColor = backgroundColor, color = Color.White)
    // Nothing renders while giftCardInfo is null. On confirm, the card is used before the dialog
    // hides. On close, the dialog hides first, and then the optional onClose runs. Its returned
    // handle is ignored.
    state.giftCardInfo?.let { giftCard ->
        GiftCardDetails(
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
            giftCard = giftCard,
            onConfirm = {
                onUseGiftCard(giftCard)
                setVisibleState(visibleState = showDialogState, visible = false)
            },
            onClose = {
                setVisibleState(visibleState = showDialogState, visible = false)
                onClose?.invoke()
            }
        )
    }
}
