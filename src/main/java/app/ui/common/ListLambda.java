/*
 * Captures twelve values and replays one KVToastKt.confirmationDefaults call from the two-argument
 * invoke. The composer is cast to l_2 and the changed value to Integer, and both follow the stored
 * values. The result is returned as is.
 */
package app.ui.common;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

public final class ListLambda implements o_2 {

    public final d_2 modifier;
    public final int count;
    public final List items;
    public final boolean reverse;
    /**
     * spacing, padding, startPadding, endPadding and height are five adjacent floats. Only their
     * order tells confirmationDefaults which one is which.
     */
    public final float spacing;
    public final float padding;
    public final float startPadding;
    public final float endPadding;
    public final float height;
    public final a_2 contentSlot;
    public final int startIndex;
    public final int endIndex;

    // Adresa: app.ui.common.ListLambda
    // Rol: retine valorile capturate
    public ListLambda(d_2 modifier, int count, List items, boolean reverse, float spacing, float padding,
            float startPadding, float endPadding, float height, a_2 contentSlot,
            int startIndex, int endIndex) {
        // count and the items list are stored separately, and nothing here compares count with the
        // list's size.
        this.modifier = modifier;
        this.count = count;
        this.items = items;
        this.reverse = reverse;
        this.spacing = spacing;
        this.padding = padding;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.height = height;
        this.contentSlot = contentSlot;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    // Adresa: app.ui.common.ListLambda.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // The locals are only aliases of final fields. Copying them first does not change what is
        // passed.
        d_2 mod1 = this.modifier;
        int i1 = this.count;
        List list1 = this.items;
        boolean b1 = this.reverse;
        float f1 = this.spacing;
        float f2 = this.padding;
        float f3 = this.startPadding;
        float f4 = this.endPadding;
        float f5 = this.height;
        a_2 slot1 = this.contentSlot;
        int i2 = this.startIndex;
        int i3 = this.endIndex;
        // Arguments are positional; a wrong type in composer or changed throws ClassCastException
        // at the casts.
        return KVToastKt.confirmationDefaults(mod1, i1, list1, b1, f1, f2, f3, f4, f5, slot1, i2, i3,
                (l_2) composer, (Integer) changed);
    }
}
