package app.order.confirmation

import androidx.compose.foundation.layout.D_2
import i1.o_2

internal class MemberNewsletterItem(
    private val orderConfirmationState: OrderConfirmationState,
    private val action: (ConfirmationAction) -> Unit,
) : (L0.c_2, i1.l_2, Int) -> Unit {
    override fun invoke(
        itemScope: L0.c_2,
        composer: i1.l_2,
        changed: Int,
    ) {
        if ((changed and 17) == 16 && composer.k()) {
            composer.M()
            return
        }

        if (o_2.J()) {
            o_2.S(-709579354, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:337)")
        }

        // The second value is 8f here, where the other cards use 16f.
        val modifier = D_2.m(androidx.compose.ui.d_2.a_6, o2.h_2.m(8f), o2.h_2.m(8f), o2.h_2.m(8f), 0f, 8, null)
        val header = W1.h_2.b(2131952561, composer, 6)

        composer.V(-2096644811)
        val builder = a2.d_2.a_2(0, 1, null)
        builder.i(W1.h_2.b(2131952560, composer, 6))
        val description = builder.n()
        composer.P()

        val ctaText = W1.h_2.b(2131952386, composer, 6)
        // The only card that passes a state value where the others pass false; it is re-read on
        // each composition.
        val flag = orderConfirmationState.memberNewsletterFlag
        val painter = W1.e_2.c(2131165500, composer, 6)

        val actionChanged = composer.U(action)
        var onClick = composer.D()
        if (actionChanged || onClick === i1.l_2.a.a()) {
            onClick = MemberNewsletterClickAction(action)
            composer.t(onClick)
        }

        // Passes null where the other cards pass a title string.
        ConfirmationCard(
            modifier,
            null,
            header,
            description,
            ctaText,
            0L,
            null,
            o2.h_2.m(144f),
            o2.h_2.m(150f),
            o2.h_2.d(o2.h_2.m(16f)),
            o2.h_2.d(o2.h_2.m(100f)),
            painter,
            flag,
            onClick as () -> Unit,
            composer,
            918552576,
            6,
            98,
        )

        if (o_2.J()) {
            o_2.R()
        }
    }
}
