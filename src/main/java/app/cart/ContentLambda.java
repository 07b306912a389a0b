/*
 * Packages the arguments of one CartScreenKt.cartScreenFull call into an object that can be run
 * again later through Function2. The constructor takes every value once into a final field, so
 * repeated calls to invoke pass the same references and numbers each time. Only the Composer and
 * Integer given to invoke vary between calls, and they are appended after the captured values.
 */
package app.cart;

import functions.Function0;
import functions.Function2;
import functions.Function3;

import java.util.List;

import kotlin.jvm.functions.Function1;

import runtime.Composer;

import wishlist.WishListUiState;

// Re-invokes the cart screen with the captured arguments.
public final class ContentLambda implements Function2 {
    public final androidx.compose.ui.d_2 modifier;
    public final CartUiState state;
    /**
     * The list reference is kept as given, not copied, so the screen works on the list's contents
     * as they are at the time of each invocation.
     */
    public final List items;
    public final WishListUiState wishListState;
    public final Function3 itemContent;
    public final Function2 emptyContent;
    /**
     * This class never calls any stored callback. It only hands each one on to cartScreenFull.
     */
    public final Function1 onItemClick;
    public final Function0 onRetry;
    public final Function1 onQuantityChange;
    public final Function2 headerContent;
    public final Function0 onCheckout;
    public final Function0 onClearCart;
    public final Function0 onBack;
    public final Function0 onLogin;
    public final Function1 onRemoveItem;
    public final Function0 onRefresh;
    public final Function1 onSelectItem;
    public final Function2 footerContent;
    public final Function0 onContinueShopping;
    public final Function0 onShowOffers;
    public final Function1 onOfferClick;
    public final Function0 onScrollTop;
    public final Function0 onDismissDialog;
    public final Function0 onConfirmDialog;
    public final Function0 onShare;
    public final Function1 onWishListToggle;
    public final Function2 bottomBarContent;
    public final Function1 onCartTypeChange;
    public final Function0 onClose;
    /**
     * changed through changed3 are never inspected in this class. invoke forwards them in this
     * order, right before the Composer argument.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Each parameter maps to the field of the same name and to the same position in the
     * cartScreenFull call. Keep the three lists in step when the screen's signature changes. Java
     * accepts a swap between two parameters of the same function type, such as two Function0
     * callbacks, without any compile error.
     */
    public ContentLambda(
            androidx.compose.ui.d_2 modifier,
            CartUiState state,
            List items,
            WishListUiState wishListState,
            Function3 itemContent,
            Function2 emptyContent,
            Function1 onItemClick,
            Function0 onRetry,
            Function1 onQuantityChange,
            Function2 headerContent,
            Function0 onCheckout,
            Function0 onClearCart,
            Function0 onBack,
            Function0 onLogin,
            Function1 onRemoveItem,
            Function0 onRefresh,
            Function1 onSelectItem,
            Function2 footerContent,
            Function0 onContinueShopping,
            Function0 onShowOffers,
            Function1 onOfferClick,
            Function0 onScrollTop,
            Function0 onDismissDialog,
            Function0 onConfirmDialog,
            Function0 onShare,
            Function1 onWishListToggle,
            Function2 bottomBarContent,
            Function1 onCartTypeChange,
            Function0 onClose,
            int changed,
            int changed1,
            int changed2,
            int changed3
    ) {
        this.modifier = modifier;
        this.state = state;
        this.items = items;
        this.wishListState = wishListState;
        this.itemContent = itemContent;
        this.emptyContent = emptyContent;
        this.onItemClick = onItemClick;
        this.onRetry = onRetry;
        this.onQuantityChange = onQuantityChange;
        this.headerContent = headerContent;
        this.onCheckout = onCheckout;
        this.onClearCart = onClearCart;
        this.onBack = onBack;
        this.onLogin = onLogin;
        this.onRemoveItem = onRemoveItem;
        this.onRefresh = onRefresh;
        this.onSelectItem = onSelectItem;
        this.footerContent = footerContent;
        this.onContinueShopping = onContinueShopping;
        this.onShowOffers = onShowOffers;
        this.onOfferClick = onOfferClick;
        this.onScrollTop = onScrollTop;
        this.onDismissDialog = onDismissDialog;
        this.onConfirmDialog = onConfirmDialog;
        this.onShare = onShare;
        this.onWishListToggle = onWishListToggle;
        this.bottomBarContent = bottomBarContent;
        this.onCartTypeChange = onCartTypeChange;
        this.onClose = onClose;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    /**
     * Casts p1 to Composer and p2 to Integer, so passing anything else fails with
     * ClassCastException. The return value of cartScreenFull is returned unchanged.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The captured values come first in field order, then the four ints, then the two runtime
        // arguments. This layout must match cartScreenFull's parameter list exactly.
        return CartScreenKt.cartScreenFull(
            modifier,
            state,
            items,
            wishListState,
            itemContent,
            emptyContent,
            onItemClick,
            onRetry,
            onQuantityChange,
            headerContent,
            onCheckout,
            onClearCart,
            onBack,
            onLogin,
            onRemoveItem,
            onRefresh,
            onSelectItem,
            footerContent,
            onContinueShopping,
            onShowOffers,
            onOfferClick,
            onScrollTop,
            onDismissDialog,
            onConfirmDialog,
            onShare,
            onWishListToggle,
            bottomBarContent,
            onCartTypeChange,
            onClose,
            changed,
            changed1,
            changed2,
            changed3,
            (Composer) p1,
            (Integer) p2
        );
    }

}
