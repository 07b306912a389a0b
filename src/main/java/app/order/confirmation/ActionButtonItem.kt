package app.order.confirmation

import androidx.compose.foundation.layout.D_2
import androidx.compose.foundation.layout.J_2
import i1.o_2

internal class ActionButtonItem(
    private val action: () -> Unit,
) : (L0.c_2, i1.l_2, Int) -> Unit {
    override fun invoke(
        itemScope: L0.c_2,
        composer: i1.l_2,
        changed: Int,
    ) {
        // Same bit test as the other items: 16 passes, 17 fails.
        if ((changed and 17) == 16 && composer.k()) {
            composer.M()
            return
        }

        if (o_2.J()) {
            o_2.S(662017342, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:241)")
        }

        val modifier = J_2.h(
            D_2.m(androidx.compose.ui.d_2.a_6, o2.h_2.m(16f), o2.h_2.m(24f), o2.h_2.m(16f), 0f, 8, null),
            0f,
            1,
            null,
        )

        // Remembered click handler, recreated only when the action changes
        val actionChanged = composer.U(action)
        var onClick = composer.D()
        // A new InvokeActionRunnable is stored when action differs or when the stored value is the
        // i1.l_2.a.a() sentinel.
        if (actionChanged || onClick === i1.l_2.a.a()) {
            onClick = InvokeActionRunnable(action)
            composer.t(onClick)
        }

        ActionButton(
            modifier,
            null,
            onClick as () -> Unit,
            composer,
            0,
            2,
        )

        if (o_2.J()) {
            o_2.R()
        }
    }
}
