package app.order.confirmation

import androidx.compose.foundation.layout.D_2
import i1.o_2

internal class BenefitsItem(
    private val index: Int,
    private val action: (ConfirmationAction) -> Unit,
    private val count: Int,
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
            o_2.S(-1456607168, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:257)")
        }

        val modifier = D_2.m(androidx.compose.ui.d_2.a_6, o2.h_2.m(8f), o2.h_2.m(16f), o2.h_2.m(8f), 0f, 8, null)
        val title = W1.h_2.b(2131952437, composer, 6)
        // index is the only format argument passed to this resource.
        val header = W1.h_2.c(2131952756, arrayOf<Any>(index), composer, 6)

        composer.V(-2096802246)
        val builder = a2.d_2.a_2(0, 1, null)
        builder.i(W1.h_2.b(2131952760, composer, 6))
        builder.i(" ")
        composer.V(-2096791841)
        // The product count part is set in bold
        val styleIndex = builder.m(
            a2.D_2(0L, 0L, f2.B_2.b.b(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 65531, null),
        )
        try {
            // count is written as-is, so 3 gives "3" and 0 gives "0".
            builder.i(count.toString())
            builder.i(" ")
            builder.i(W1.h_2.b(2131953516, composer, 6))
        } finally {
            // Kept in finally so it still runs with styleIndex when an append inside the try
            // throws.
            builder.k(styleIndex)
        }
        composer.P()
        val description = builder.n()
        // Closes the outer V() group; the P() above closes the inner one, so the two pairs must
        // stay nested.
        composer.P()

        val ctaText = W1.h_2.b(2131952761, composer, 6)
        val painter = W1.e_2.c(2131165478, composer, 6)

        val actionChanged = composer.U(action)
        var onClick = composer.D()
        if (actionChanged || onClick === i1.l_2.a.a()) {
            onClick = BenefitsClickAction(action)
            composer.t(onClick)
        }

        // BecomeMemberItem passes the same sizes, false and trailing ints; only the texts and
        // handler differ.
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
