/*
 * Holds twelve values and, on the two-argument invoke, passes them in declaration order to U1_2.d.
 * After them come the composer cast to l_2 and the changed value cast to Integer. The result is
 * returned unchanged.
 */
package app.ui.common;

import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import kotlin.jvm.functions.Function1;

import app.ui.common.U1_2;

public final class ComposeContentLambda5 implements o_2 {

    public final t3.C_2 formatter;
    public final String text;
    public final d_2 modifier;
    public final u1.c_2 colors;
    public final String label;
    /**
     * onA through onE are five adjacent Function1 values. Only their position tells U1_2.d which
     * callback is which, so they must not be reordered independently.
     */
    public final Function1 onA;
    public final Function1 onB;
    public final Function1 onC;
    public final Function1 onD;
    public final Function1 onE;
    public final int startIndex;
    public final int endIndex;

    // Adresa: app.ui.common.ComposeContentLambda5
    // Rol: retine valorile capturate
    public ComposeContentLambda5(t3.C_2 formatter, String text, d_2 modifier, u1.c_2 colors, String label,
            Function1 onA, Function1 onB, Function1 onC, Function1 onD, Function1 onE, int startIndex, int endIndex) {
        // Stored by reference without checks; startIndex and endIndex are kept as given.
        this.formatter = formatter;
        this.text = text;
        this.modifier = modifier;
        this.colors = colors;
        this.label = label;
        this.onA = onA;
        this.onB = onB;
        this.onC = onC;
        this.onD = onD;
        this.onE = onE;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    // Adresa: app.ui.common.ComposeContentLambda5.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // ClassCastException results if composer is not an l_2 or changed is not an Integer.
        return U1_2.d(
            this.formatter,
            this.text,
            this.modifier,
            this.colors,
            this.label,
            this.onA,
            this.onB,
            this.onC,
            this.onD,
            this.onE,
            this.startIndex,
            this.endIndex,
            (l_2) composer,
            (Integer) changed
        );
    }
}
