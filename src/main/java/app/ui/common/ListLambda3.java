/*
 * Holds ten values for one KVCarousel.showCarousel call and performs it from the two-argument
 * invoke. It matches ListLambda2 except for the extra O0.C_2 border value placed before
 * arrangement. The composer cast to l_2 and the changed value cast to Integer come last, and the
 * call's result is returned unchanged.
 */
package app.ui.common;

import K0.B_2;

import Yf.o_2;
import Yf.p_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

public final class ListLambda3 implements o_2 {

    public final List items;
    public final long contentPadding;
    public final d_2 modifier;
    public final B_2 shape;
    /**
     * spacing and gap are adjacent longs distinguished only by position.
     */
    public final long spacing;
    public final long gap;
    public final O0.C_2 border;
    public final p_2 arrangement;
    public final int rowCount;
    public final int columnCount;

    // Adresa: app.ui.common.ListLambda3
    // Rol: retine valorile capturate
    public ListLambda3(List items, long contentPadding, d_2 modifier, B_2 shape, long spacing,
            long gap, O0.C_2 border, p_2 arrangement, int rowCount, int columnCount) {
        // All values are stored by reference, with no checks.
        this.items = items;
        this.contentPadding = contentPadding;
        this.modifier = modifier;
        this.shape = shape;
        this.spacing = spacing;
        this.gap = gap;
        this.border = border;
        this.arrangement = arrangement;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    // Adresa: app.ui.common.ListLambda3.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        List list1 = this.items;
        long l1 = this.contentPadding;
        d_2 mod1 = this.modifier;
        B_2 scope1 = this.shape;
        long l2 = this.spacing;
        long l3 = this.gap;
        O0.C_2 pager1 = this.border;
        p_2 action1 = this.arrangement;
        int i1 = this.rowCount;
        int i2 = this.columnCount;
        // The border value goes between gap and arrangement. A wrongly typed composer or changed
        // value throws ClassCastException.
        return KVCarousel.showCarousel(list1, l1, mod1, scope1, l2, l3, pager1, action1, i1, i2,
                (l_2) composer, (Integer) changed);
    }
}
