/*
 * Captures the inputs of one OnlineCartItemKt.OnlineCartItem call so the item can be drawn again
 * through Function2 with only a new Composer and Integer. The constructor stores all values once
 * in final fields, and invoke forwards them unchanged in declaration order. Every invocation
 * therefore reuses the same entry, state and callbacks.
 */
package app.cart;

import checkout.MissingOffersUiState;

import functions.Function0;
import functions.Function2;

import kotlin.jvm.functions.Function1;

import lazy.LazyListState;

import runtime.Composer;

import app.uimodel.OrderEntryUiModel;

// Re-invokes the online cart item with the captured arguments.
public final class FieldLambda implements Function2 {
    public final androidx.compose.ui.d_2 modifier;
    /**
     * The boolean flags enabled, selectable, showDivider, swipeEnabled and showBadge are fixed at
     * construction, so a different value needs a new instance.
     */
    public final boolean enabled;
    /**
     * The entry and state references are kept as given. Any later change to those objects is what
     * the next invocation passes on.
     */
    public final OrderEntryUiModel entry;
    public final CartUiState state;
    public final MissingOffersUiState missingOffers;
    public final LazyListState listState;
    public final CartType cartType;
    public final boolean selectable;
    public final boolean showDivider;
    public final boolean swipeEnabled;
    public final boolean showBadge;
    public final Function1 onClick;
    public final Function2 leadingContent;
    public final Function1 onEdit;
    public final Function2 trailingContent;
    public final Function0 onDismiss;
    public final Function0 onSelect;
    public final Function1 offerLauncher;
    public final Function0 onShare;
    public final Function1 onScan;
    public final Function1 onQuantityChange;
    public final Function2 badgeContent;
    /**
     * The four int values are forwarded verbatim to OnlineCartItem after badgeContent and are not
     * read by this class.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Positions here, in the field list and in the OnlineCartItem call must agree. Four booleans
     * sit in a row and there are several Function1 callbacks, so swapping two of the same type
     * would still compile but feed the wrong value.
     */
    public FieldLambda(
            androidx.compose.ui.d_2 modifier,
            boolean enabled,
            OrderEntryUiModel entry,
            CartUiState state,
            MissingOffersUiState missingOffers,
            LazyListState listState,
            CartType cartType,
            boolean selectable,
            boolean showDivider,
            boolean swipeEnabled,
            boolean showBadge,
            Function1 onClick,
            Function2 leadingContent,
            Function1 onEdit,
            Function2 trailingContent,
            Function0 onDismiss,
            Function0 onSelect,
            Function1 offerLauncher,
            Function0 onShare,
            Function1 onScan,
            Function1 onQuantityChange,
            Function2 badgeContent,
            int changed,
            int changed1,
            int changed2,
            int changed3
    ) {
        this.modifier = modifier;
        this.enabled = enabled;
        this.entry = entry;
        this.state = state;
        this.missingOffers = missingOffers;
        this.listState = listState;
        this.cartType = cartType;
        this.selectable = selectable;
        this.showDivider = showDivider;
        this.swipeEnabled = swipeEnabled;
        this.showBadge = showBadge;
        this.onClick = onClick;
        this.leadingContent = leadingContent;
        this.onEdit = onEdit;
        this.trailingContent = trailingContent;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.offerLauncher = offerLauncher;
        this.onShare = onShare;
        this.onScan = onScan;
        this.onQuantityChange = onQuantityChange;
        this.badgeContent = badgeContent;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    /**
     * p1 must be a Composer and p2 an Integer, otherwise the casts throw ClassCastException.
     * Whatever OnlineCartItem returns is passed back.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        return OnlineCartItemKt.OnlineCartItem(
            modifier,
            enabled,
            entry,
            state,
            missingOffers,
            listState,
            cartType,
            selectable,
            showDivider,
            swipeEnabled,
            showBadge,
            onClick,
            leadingContent,
            onEdit,
            trailingContent,
            onDismiss,
            onSelect,
            offerLauncher,
            onShare,
            onScan,
            onQuantityChange,
            badgeContent,
            changed,
            changed1,
            changed2,
            changed3,
            (Composer) p1,
            (Integer) p2
        );
    }

}
