/*
 * Mirrors CurrencyAmountLambda field for field, with the same fourteen values in the same order,
 * but its invoke calls KVPriceKt.showStandardPriceCopy instead. The composer is cast to l_2 and
 * the changed value to Integer, and both are appended after the stored fields. The result is
 * returned unchanged.
 */
package app.ui.common;

import Yf.o_2;

import androidx.compose.ui.d_2;

import f2.B_2;

import i1.l_2;

import java.util.Currency;

public final class CurrencyAmountLambda2 implements o_2 {

    public final d_2 modifier;
    public final String label;
    /**
     * amount and size are both long and are separated only by format. Their positions must stay
     * aligned with showStandardPriceCopy.
     */
    public final long amount;
    public final B_2 format;
    public final long size;
    public final boolean enabled;
    /**
     * enabled, selected, checked and visible are four adjacent booleans. A swap among them
     * compiles without warning.
     */
    public final boolean selected;
    public final boolean checked;
    public final boolean visible;
    public final Currency currency;
    public final boolean negative;
    public final int rowCount;
    public final int columnCount;
    public final int index;

    // Adresa: app.ui.common.CurrencyAmountLambda2
    // Rol: retine valorile capturate
    public CurrencyAmountLambda2(d_2 modifier, String label, long amount, B_2 format, long size,
            boolean enabled, boolean selected, boolean checked, boolean visible,
            Currency currency, boolean negative, int rowCount, int columnCount, int index) {
        // Values are stored by reference with no checks or copies.
        this.modifier = modifier;
        this.label = label;
        this.amount = amount;
        this.format = format;
        this.size = size;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.visible = visible;
        this.currency = currency;
        this.negative = negative;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.index = index;
    }

    // Adresa: app.ui.common.CurrencyAmountLambda2.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // This call differs from CurrencyAmountLambda's only in the target method name. The
        // argument lists are identical.
        return KVPriceKt.showStandardPriceCopy(
            this.modifier,
            this.label,
            this.amount,
            this.format,
            this.size,
            this.enabled,
            this.selected,
            this.checked,
            this.visible,
            this.currency,
            this.negative,
            this.rowCount,
            this.columnCount,
            this.index,
            (l_2) composer,
            (Integer) changed
        );
    }
}
