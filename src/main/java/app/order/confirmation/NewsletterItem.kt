package app.order.confirmation

import androidx.compose.foundation.layout.D_2
import i1.o_2
import theme.AppColors

internal class NewsletterItem(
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
            o_2.S(-543839427, changed, -1, "nl.example.customer.app.ui.cart.order.OrderConfirmationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (OrderConfirmationScreen.kt:316)")
        }

        val modifier = D_2.m(androidx.compose.ui.d_2.a_6, o2.h_2.m(8f), o2.h_2.m(16f), o2.h_2.m(8f), 0f, 8, null)
        val title = W1.h_2.b(2131952669, composer, 6)
        val header = W1.h_2.b(2131952666, composer, 6)

        composer.V(-2096691314)
        val builder = a2.d_2.a_2(0, 1, null)
        builder.i(W1.h_2.b(2131952665, composer, 6))
        val description = builder.n()
        composer.P()

        val ctaText = W1.h_2.b(2131952386, composer, 6)
        // The only card here that passes a real colour; the others pass 0L.
        val ctaTextColor = AppColors.accentColor()
        val painter = W1.e_2.c(2131165509, composer, 6)

        val actionChanged = composer.U(action)
        var onClick = composer.D()
        if (actionChanged || onClick === i1.l_2.a.a()) {
            onClick = NewsletterClickAction(action)
            composer.t(onClick)
        }

        // Unlike Benefits, passes a 24f value where the others pass null and null where they pass
        // 16f, so the trailing ints differ too.
        ConfirmationCard(
            modifier,
            title,
            header,
            description,
            ctaText,
            ctaTextColor,
            o2.h_2.d(o2.h_2.m(24f)),
            o2.h_2.m(144f),
            o2.h_2.m(180f),
            null,
            o2.h_2.d(o2.h_2.m(100f)),
            painter,
            false,
            onClick as () -> Unit,
            composer,
            115015680,
            390,
            512,
        )

        if (o_2.J()) {
            o_2.R()
        }
    }
}
