package app.order.confirmation

import i1.o_2

internal class ItemListContent(
    private val orderConfirmationState: OrderConfirmationState,
) : (L0.c_2, i1.l_2, Int) -> Unit {
    override fun invoke(
        itemScope: L0.c_2,
        composer: i1.l_2,
        changed: Int,
    ) {
        // Bit check on changed: 16 passes (16 and 17 == 16), while 17 or 0 fail and always run the
        // body.
        if ((changed and 17) == 16 && composer.k()) {
            composer.M()
            return
        }

        if (o_2.J()) {
            o_2.S(-326098719, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:181)")
        }

        OrderLines(
            androidx.compose.ui.d_2.a_6,
            orderConfirmationState.orderLines.orEmpty(),
            composer,
            6,
            0,
        )

        if (o_2.J()) {
            o_2.R()
        }
    }
}
