/*
 * Holds every argument for one call of CartComposable.cartComposable so that the call can be
 * repeated later through the two-argument Function2 interface. The constructor captures the values
 * once into final fields. Each invoke then passes them, in the same order, ahead of the Composer
 * and Integer it receives. No field is ever reassigned, so every invocation repeats the call with
 * the same captured values.
 */
package app.cart;

import functions.Function0;
import functions.Function2;
import functions.Function3;

import java.util.List;

import kotlin.jvm.functions.Function1;

import layout.ColumnScope;

import lazy.LazyListState;

import runtime.Composer;

import wishlist.WishListUiState;

// Re-invokes the cart composable with the captured arguments.
public final class ButtonLambda implements Function2 {
    public final androidx.compose.ui.d_2 modifier;
    public final CartType style;
    public final CartUiState state;
    /**
     * The list is stored as the same reference the caller passed, not as a copy. Later changes
     * made to that list elsewhere are therefore visible to every following invocation.
     */
    public final List items;
    public final WishListUiState scope;
    public final boolean enabled;
    public final ColumnScope columnScope;
    public final LazyListState listState;
    public final Function1 onConfirm;
    public final Function2 headerContent;
    public final Function3 itemContent;
    public final Function0 onRetry;
    public final Function1 onDelete;
    public final Function2 emptyContent;
    public final Function1 onItemTap;
    public final Function1 onItemLongPress;
    public final Function2 footerContent;
    public final Function1 onToggle;
    public final Function0 onSave;
    public final Function0 onCancel;
    public final Function0 onDismiss;
    public final Function0 onClose;
    public final Function1 onQueryChange;
    public final Function2 actionContent;
    public final Function1 onSubmit;
    /**
     * The four int values are not read here. They are handed to cartComposable unchanged, after
     * all object arguments and before the Composer.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Parameter order mirrors the order invoke uses when calling cartComposable. Adding, removing
     * or reordering a parameter needs the same change here, in invoke and in the target method, or
     * values land in the wrong slots.
     */
    public ButtonLambda(
            androidx.compose.ui.d_2 modifier,
            CartType style,
            CartUiState state,
            List items,
            WishListUiState scope,
            boolean enabled,
            ColumnScope columnScope,
            LazyListState listState,
            Function1 onConfirm,
            Function2 headerContent,
            Function3 itemContent,
            Function0 onRetry,
            Function1 onDelete,
            Function2 emptyContent,
            Function1 onItemTap,
            Function1 onItemLongPress,
            Function2 footerContent,
            Function1 onToggle,
            Function0 onSave,
            Function0 onCancel,
            Function0 onDismiss,
            Function0 onClose,
            Function1 onQueryChange,
            Function2 actionContent,
            Function1 onSubmit,
            int changed,
            int changed1,
            int changed2,
            int changed3
    ) {
        this.modifier = modifier;
        this.style = style;
        this.state = state;
        this.items = items;
        this.scope = scope;
        this.enabled = enabled;
        this.columnScope = columnScope;
        this.listState = listState;
        this.onConfirm = onConfirm;
        this.headerContent = headerContent;
        this.itemContent = itemContent;
        this.onRetry = onRetry;
        this.onDelete = onDelete;
        this.emptyContent = emptyContent;
        this.onItemTap = onItemTap;
        this.onItemLongPress = onItemLongPress;
        this.footerContent = footerContent;
        this.onToggle = onToggle;
        this.onSave = onSave;
        this.onCancel = onCancel;
        this.onDismiss = onDismiss;
        this.onClose = onClose;
        this.onQueryChange = onQueryChange;
        this.actionContent = actionContent;
        this.onSubmit = onSubmit;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    /**
     * p1 is cast to Composer and p2 to Integer, so an argument of any other type throws
     * ClassCastException before the target is reached. The result is whatever cartComposable
     * returns, passed back as is.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The two runtime arguments always come last, after the captured changed values.
        return CartComposable.cartComposable(
            modifier,
            style,
            state,
            items,
            scope,
            enabled,
            columnScope,
            listState,
            onConfirm,
            headerContent,
            itemContent,
            onRetry,
            onDelete,
            emptyContent,
            onItemTap,
            onItemLongPress,
            footerContent,
            onToggle,
            onSave,
            onCancel,
            onDismiss,
            onClose,
            onQueryChange,
            actionContent,
            onSubmit,
            changed,
            changed1,
            changed2,
            changed3,
            (Composer) p1,
            (Integer) p2
        );
    }

}
