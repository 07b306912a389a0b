/*
 * Keeps the arguments for one CartListKt.cartListWithModifier call and repeats that call each time
 * invoke runs through Function2. The constructor captures values once into final fields. invoke
 * forwards them in declaration order, then the four ints, then the Composer and Integer it is
 * handed, so only those last two can change between invocations.
 */
package app.cart;

import checkout.MissingOffersUiState;

import functions.Function0;
import functions.Function2;
import functions.Function3;

import kotlin.jvm.functions.Function1;

import lazy.LazyListState;

import runtime.Composer;

import wishlist.WishListUiState;

// Re-invokes the cart list with the captured arguments.
public final class TextLambda implements Function2 {
    public final androidx.compose.ui.d_2 modifier;
    /**
     * singleLine, showHeader and showFooter are fixed per instance, so toggling any of them
     * requires constructing a new object.
     */
    public final boolean singleLine;
    /**
     * The same LazyListState object is handed to the list on every invocation, and it is never
     * replaced here.
     */
    public final LazyListState listState;
    public final CartUiState state;
    public final MissingOffersUiState missingOffers;
    public final WishListUiState wishListState;
    public final CartType cartType;
    public final boolean showHeader;
    public final boolean showFooter;
    public final Function1 onBack;
    public final Function2 headerContent;
    /**
     * overlayContent is the only Function3 captured here. Like the other callbacks, it is stored
     * and forwarded, never called by this class.
     */
    public final Function3 overlayContent;
    public final Function1 onForward;
    public final Function2 emptyContent;
    public final Function1 onDismiss;
    public final Function1 onConfirm;
    public final Function2 footerContent;
    public final Function1 onSwitch;
    public final Function0 onRemove;
    public final Function0 onPaste;
    public final Function1 onClear;
    public final Function2 actionContent;
    public final Function1 onCopy;
    /**
     * changed through changed3 are forwarded after onCopy without being read here.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Parameter order must stay aligned with the fields and with cartListWithModifier. onBack,
     * onForward, onDismiss, onConfirm, onSwitch, onClear and onCopy are all Function1, so mixing
     * two of them up compiles but passes the wrong callback.
     */
    public TextLambda(
            androidx.compose.ui.d_2 modifier,
            boolean singleLine,
            LazyListState listState,
            CartUiState state,
            MissingOffersUiState missingOffers,
            WishListUiState wishListState,
            CartType cartType,
            boolean showHeader,
            boolean showFooter,
            Function1 onBack,
            Function2 headerContent,
            Function3 overlayContent,
            Function1 onForward,
            Function2 emptyContent,
            Function1 onDismiss,
            Function1 onConfirm,
            Function2 footerContent,
            Function1 onSwitch,
            Function0 onRemove,
            Function0 onPaste,
            Function1 onClear,
            Function2 actionContent,
            Function1 onCopy,
            int changed,
            int changed1,
            int changed2,
            int changed3
    ) {
        this.modifier = modifier;
        this.singleLine = singleLine;
        this.listState = listState;
        this.state = state;
        this.missingOffers = missingOffers;
        this.wishListState = wishListState;
        this.cartType = cartType;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.onBack = onBack;
        this.headerContent = headerContent;
        this.overlayContent = overlayContent;
        this.onForward = onForward;
        this.emptyContent = emptyContent;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.footerContent = footerContent;
        this.onSwitch = onSwitch;
        this.onRemove = onRemove;
        this.onPaste = onPaste;
        this.onClear = onClear;
        this.actionContent = actionContent;
        this.onCopy = onCopy;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    /**
     * The casts of p1 to Composer and p2 to Integer throw ClassCastException for other types.
     * cartListWithModifier's result is returned unchanged.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        return CartListKt.cartListWithModifier(
            modifier,
            singleLine,
            listState,
            state,
            missingOffers,
            wishListState,
            cartType,
            showHeader,
            showFooter,
            onBack,
            headerContent,
            overlayContent,
            onForward,
            emptyContent,
            onDismiss,
            onConfirm,
            footerContent,
            onSwitch,
            onRemove,
            onPaste,
            onClear,
            actionContent,
            onCopy,
            changed,
            changed1,
            changed2,
            changed3,
            (Composer) p1,
            (Integer) p2
        );
    }

}
