/*
 * Carries fifteen values for one KVToolbarKt.KVToolbar call and performs that call from the
 * two-argument invoke. The fields are sent in declaration order, followed by the composer cast to
 * l_2 and the changed value cast to Integer. The toolbar function's result is returned as is.
 */
package app.ui.common;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

public final class ComposeContentLambda7 implements o_2 {

    public final d_2 modifier;
    /**
     * padding and size are both long but not adjacent. Moving one past the fields between them
     * would still compile.
     */
    public final long padding;
    public final boolean clipEnabled;
    /**
     * titleStyle and subtitleStyle share the type G1.d_2, with contentSlot between them. Their
     * positions decide which one KVToolbar receives.
     */
    public final G1.d_2 titleStyle;
    public final o_2 contentSlot;
    public final G1.d_2 subtitleStyle;
    public final String label;
    public final long size;
    public final List items;
    public final boolean enabled;
    public final o_2 iconSlot;
    public final a_2 onClick;
    public final int rowCount;
    public final int columnCount;
    public final int index;

    // Adresa: app.ui.common.ComposeContentLambda7
    // Rol: retine valorile capturate
    public ComposeContentLambda7(d_2 modifier, long padding, boolean clipEnabled, G1.d_2 titleStyle,
            o_2 contentSlot, G1.d_2 subtitleStyle, String label, long size, List items,
            boolean enabled, o_2 iconSlot, a_2 onClick, int rowCount, int columnCount, int index) {
        // The items list is stored by reference, so KVToolbar sees the same list object the caller
        // passed in.
        this.modifier = modifier;
        this.padding = padding;
        this.clipEnabled = clipEnabled;
        this.titleStyle = titleStyle;
        this.contentSlot = contentSlot;
        this.subtitleStyle = subtitleStyle;
        this.label = label;
        this.size = size;
        this.items = items;
        this.enabled = enabled;
        this.iconSlot = iconSlot;
        this.onClick = onClick;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.index = index;
    }

    // Adresa: app.ui.common.ComposeContentLambda7.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // Casts on composer and changed throw ClassCastException on a wrong type. null values pass
        // through.
        return KVToolbarKt.KVToolbar(
            this.modifier,
            this.padding,
            this.clipEnabled,
            this.titleStyle,
            this.contentSlot,
            this.subtitleStyle,
            this.label,
            this.size,
            this.items,
            this.enabled,
            this.iconSlot,
            this.onClick,
            this.rowCount,
            this.columnCount,
            this.index,
            (l_2) composer,
            (Integer) changed
        );
    }
}
