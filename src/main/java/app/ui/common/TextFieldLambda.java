/*
 * Captures thirty-nine values for one ProductListEntryKt.showProductInfo call and replays it from
 * the two-argument invoke. The constructor copies each parameter into a same-named public final
 * field. invoke passes the fields in declaration order, then the composer cast to l_2 and the
 * changed value cast to Integer, and returns the result untouched. With this many same-typed
 * neighbours, argument position is the only link between a field and the parameter it feeds, so
 * any change to the target's signature must be matched here in order.
 */
package app.ui.common;

import app.offers.ProductMedicalInfo;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import kotlin.jvm.functions.Function1;

public final class TextFieldLambda implements o_2 {

    public final d_2 modifier;
    /**
     * primaryText, secondaryText, hintText and supportingText are four adjacent Strings. A swap
     * among them compiles without error.
     */
    public final String primaryText;
    public final String secondaryText;
    public final String hintText;
    public final String supportingText;
    /**
     * maxLines and minLines are int, while minLinesOverride and maxLinesOverride are boxed Integer
     * and may be null. The types alternate, so a swap across a pair still compiles through boxing.
     */
    public final int maxLines;
    public final Integer minLinesOverride;
    public final int minLines;
    public final Integer maxLinesOverride;
    /**
     * Nine adjacent booleans run from enabled to active. Each is told apart only by position in
     * the call.
     */
    public final boolean enabled;
    public final boolean readOnly;
    public final boolean singleLine;
    public final boolean visible;
    public final boolean checked;
    public final boolean selected;
    public final boolean expanded;
    public final boolean focusable;
    public final boolean active;
    /**
     * tag, contentDescription, placeholder and suffix form a second run of four Strings, with the
     * same ordering risk.
     */
    public final String tag;
    public final String contentDescription;
    public final String placeholder;
    public final String suffix;
    /**
     * backgroundColor and borderColor are adjacent longs, so swapping them compiles.
     */
    public final long backgroundColor;
    public final long borderColor;
    public final CustomerType state;
    public final ProductMedicalInfo config;
    /**
     * The a_2 slots and Function1 callbacks interleave, and contentSlot and footerSlot are
     * adjacent a_2 values. Only position separates them.
     */
    public final a_2 leadingSlot;
    public final Function1 onValueChange;
    public final a_2 trailingSlot;
    public final Function1 onClick;
    public final a_2 contentSlot;
    public final a_2 footerSlot;
    public final Function1 onDismiss;
    /**
     * rowCount, columnCount, startIndex, endIndex, maxItems and gravity are six trailing ints
     * passed in this order.
     */
    public final int rowCount;
    public final int columnCount;
    public final int startIndex;
    public final int endIndex;
    public final int maxItems;
    public final int gravity;

    // Adresa: app.ui.common.TextFieldLambda
    // Rol: retine valorile capturate
    public TextFieldLambda(d_2 modifier, String primaryText, String secondaryText, String hintText, String supportingText, 
            int maxLines, Integer minLinesOverride, int minLines, Integer maxLinesOverride, boolean enabled, boolean readOnly, 
            boolean singleLine, boolean visible, boolean checked, boolean selected, boolean expanded, boolean focusable, 
            boolean active, String tag, String contentDescription, String placeholder, String suffix, long backgroundColor, 
            long borderColor, CustomerType state, ProductMedicalInfo config, a_2 leadingSlot, Function1 onValueChange, 
            a_2 trailingSlot, Function1 onClick, a_2 contentSlot, a_2 footerSlot, Function1 onDismiss, 
            int rowCount, int columnCount, int startIndex, int endIndex, int maxItems, int gravity) {
        // These are plain reference stores; state and config are kept as given, with no copying or
        // null checks.
        this.modifier = modifier;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.hintText = hintText;
        this.supportingText = supportingText;
        this.maxLines = maxLines;
        this.minLinesOverride = minLinesOverride;
        this.minLines = minLines;
        this.maxLinesOverride = maxLinesOverride;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.singleLine = singleLine;
        this.visible = visible;
        this.checked = checked;
        this.selected = selected;
        this.expanded = expanded;
        this.focusable = focusable;
        this.active = active;
        this.tag = tag;
        this.contentDescription = contentDescription;
        this.placeholder = placeholder;
        this.suffix = suffix;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.state = state;
        this.config = config;
        this.leadingSlot = leadingSlot;
        this.onValueChange = onValueChange;
        this.trailingSlot = trailingSlot;
        this.onClick = onClick;
        this.contentSlot = contentSlot;
        this.footerSlot = footerSlot;
        this.onDismiss = onDismiss;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.maxItems = maxItems;
        this.gravity = gravity;
    }

    // Adresa: app.ui.common.TextFieldLambda.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not an l_2, or a changed value that is not an Integer, throws
        // ClassCastException before showProductInfo runs.
        return ProductListEntryKt.showProductInfo(this.modifier, this.primaryText, this.secondaryText, this.hintText, this.supportingText, 
                this.maxLines, this.minLinesOverride, this.minLines, this.maxLinesOverride, this.enabled, this.readOnly, 
                this.singleLine, this.visible, this.checked, this.selected, this.expanded, this.focusable, this.active, 
                this.tag, this.contentDescription, this.placeholder, this.suffix, this.backgroundColor, this.borderColor, 
                this.state, this.config, this.leadingSlot, this.onValueChange, this.trailingSlot, this.onClick, 
                this.contentSlot, this.footerSlot, this.onDismiss, this.rowCount, this.columnCount, this.startIndex, 
                this.endIndex, this.maxItems, this.gravity, (l_2) composer, (Integer) changed);
    }
}
