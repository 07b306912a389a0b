package app.order.confirmation

import androidx.compose.foundation.layout.D_2
import i1.o_2

internal class BecomeMemberItem(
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
            o_2.S(-567666089, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:292)")
        }

        val modifier = D_2.m(androidx.compose.ui.d_2.a_6, o2.h_2.m(8f), o2.h_2.m(16f), o2.h_2.m(8f), 0f, 8, null)
        // Same title resource as BenefitsItem.
        val title = W1.h_2.b(2131952437, composer, 6)
        val header = W1.h_2.b(2131952747, composer, 6)

        composer.V(-2096737266)
        // Goes through the builder even with one plain part, so description reaches
        // ConfirmationCard in the same form as the styled Benefits text.
        val builder = a2.d_2.a_2(0, 1, null)
        builder.i(W1.h_2.b(2131952745, composer, 6))
        val description = builder.n()
        composer.P()

        val ctaText = W1.h_2.b(2131952746, composer, 6)
        val painter = W1.e_2.c(2131165478, composer, 6)

        val actionChanged = composer.U(action)
        var onClick = composer.D()
        if (actionChanged || onClick === i1.l_2.a.a()) {
            onClick = BecomeMemberClickAction(action)
            composer.t(onClick)
        }

        // Layout arguments and trailing ints match BenefitsItem exactly; change both together.
        ConfirmationCard(
            modifier,
            title,
            header,
            description,
            ctaText,
            0L,
            null,
            o2.h_2.m(154f),
            0f,
            o2.h_2.d(o2.h_2.m(16f)),
            o2.h_2.d(o2.h_2.m(120f)),
            painter,
            false,
            onClick as () -> Unit,
            composer,
            817889280,
            6,
            4448,
        )

        if (o_2.J()) {
            o_2.R()
        }
    }
}
