/*
 * Holds nine values for one KVCarousel.showCarouselPager call and performs it from the
 * two-argument invoke. The composer cast to l_2 and the changed value cast to Integer are appended
 * after the stored values. The result is returned unchanged.
 */
package app.ui.common;

import K0.B_2;

import Yf.o_2;
import Yf.p_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

public final class ListLambda2 implements o_2 {

    public final List items;
    /**
     * contentPadding, spacing and gap are three longs. contentPadding is set apart, while spacing
     * and gap sit together, so a swap of the latter compiles silently.
     */
    public final long contentPadding;
    public final d_2 modifier;
    public final B_2 shape;
    public final long spacing;
    public final long gap;
    public final p_2 arrangement;
    public final int rowCount;
    public final int columnCount;

    // Adresa: app.ui.common.ListLambda2
    // Rol: retine valorile capturate
    public ListLambda2(List items, long contentPadding, d_2 modifier, B_2 shape, long spacing,
            long gap, p_2 arrangement, int rowCount, int columnCount) {
        // The items list is kept by reference, not copied.
        this.items = items;
        this.contentPadding = contentPadding;
        this.modifier = modifier;
        this.shape = shape;
        this.spacing = spacing;
        this.gap = gap;
        this.arrangement = arrangement;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    // Adresa: app.ui.common.ListLambda2.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // The locals alias the final fields and are passed in declaration order.
        List list1 = this.items;
        long l1 = this.contentPadding;
        d_2 mod1 = this.modifier;
        B_2 scope1 = this.shape;
        long l2 = this.spacing;
        long l3 = this.gap;
        p_2 action1 = this.arrangement;
        int i1 = this.rowCount;
        int i2 = this.columnCount;
        // A mismatched composer or changed type throws ClassCastException before the call.
        return KVCarousel.showCarouselPager(list1, l1, mod1, scope1, l2, l3, action1, i1, i2,
                (l_2) composer, (Integer) changed);
    }
}
