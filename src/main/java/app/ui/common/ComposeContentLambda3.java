/*
 * Holds twenty-two values fixed at construction and, on the two-argument invoke, hands them
 * unchanged to M1_2.b. After them it appends the composer cast to l_2 and the changed value cast
 * to Integer. It returns whatever M1_2.b returns, so the class is only a carrier between the code
 * that builds it and that call.
 */
package app.ui.common;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import e1.y0_2;

import i1.l_2;

import app.ui.common.M1_2;

public final class ComposeContentLambda3 implements o_2 {

    public final d_2 modifier;
    public final y0_2 colors;
    /**
     * border and shape are both G1.d_2 and adjacent, so a swap between them compiles unnoticed.
     * Keep them in the order M1_2.b expects.
     */
    public final G1.d_2 border;
    public final G1.d_2 shape;
    /**
     * paddingValue and sizeValue are adjacent longs, and offsetValue is a third long further down.
     * All three are told apart only by position.
     */
    public final long paddingValue;
    public final long sizeValue;
    public final o_2 iconSlot;
    public final String label;
    public final long offsetValue;
    public final float weight;
    public final boolean enabled;
    public final float alpha;
    public final boolean visibleFlag;
    public final String contentDescription;
    /**
     * leadingSlot, trailingSlot and actionSlot are all a_2. Reordering them changes which slot
     * M1_2.b receives without any compile error.
     */
    public final a_2 leadingSlot;
    public final a_2 trailingSlot;
    public final B1.d2_2 clipShape;
    public final a_2 actionSlot;
    public final Yf.q_2 contentSpec;
    /**
     * rowCount, columnCount and index go last among the stored values, in this order.
     */
    public final int rowCount;
    public final int columnCount;
    public final int index;

    // Adresa: app.ui.common.ComposeContentLambda3
    // Rol: retine valorile capturate
    public ComposeContentLambda3(d_2 modifier, y0_2 colors, G1.d_2 border, G1.d_2 shape,
            long paddingValue, long sizeValue, o_2 iconSlot, String label, long offsetValue,
            float weight, boolean enabled, float alpha, boolean visibleFlag, String contentDescription,
            a_2 leadingSlot, a_2 trailingSlot, B1.d2_2 clipShape,
            a_2 actionSlot, Yf.q_2 contentSpec, int rowCount, int columnCount, int index) {
        // Plain field stores with no copies or checks, so list-like or slot objects stay shared
        // with the caller.
        this.modifier = modifier;
        this.colors = colors;
        this.border = border;
        this.shape = shape;
        this.paddingValue = paddingValue;
        this.sizeValue = sizeValue;
        this.iconSlot = iconSlot;
        this.label = label;
        this.offsetValue = offsetValue;
        this.weight = weight;
        this.enabled = enabled;
        this.alpha = alpha;
        this.visibleFlag = visibleFlag;
        this.contentDescription = contentDescription;
        this.leadingSlot = leadingSlot;
        this.trailingSlot = trailingSlot;
        this.clipShape = clipShape;
        this.actionSlot = actionSlot;
        this.contentSpec = contentSpec;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.index = index;
    }

    // Adresa: app.ui.common.ComposeContentLambda3.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // Wrongly typed composer or changed arguments fail the casts with ClassCastException
        // before M1_2.b runs.
        return M1_2.b(
            this.modifier,
            this.colors,
            this.border,
            this.shape,
            this.paddingValue,
            this.sizeValue,
            this.iconSlot,
            this.label,
            this.offsetValue,
            this.weight,
            this.enabled,
            this.alpha,
            this.visibleFlag,
            this.contentDescription,
            this.leadingSlot,
            this.trailingSlot,
            this.clipShape,
            this.actionSlot,
            this.contentSpec,
            this.rowCount,
            this.columnCount,
            this.index,
            (l_2) composer,
            (Integer) changed
        );
    }
}
