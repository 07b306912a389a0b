/*
 * Stores the arguments of one CartHostScreenKt.CartHostScreen call and replays that call whenever
 * invoke runs through Function2. The constructor puts each argument into a final field. invoke
 * passes them back in the same order, followed by the four ints and then the Composer and Integer
 * supplied by the caller, so only those two runtime values differ between calls.
 */
package app.cart;

import functions.Function0;
import functions.Function2;

import kotlin.jvm.functions.Function1;

import navigation.NavEntry;

import app.ui.plp.ProductListParams;

import runtime.Composer;

import wishlist.WishListUiState;

// Re-invokes the cart host screen with the captured arguments.
public final class ListLambda implements Function2 {
    public final androidx.compose.ui.d_2 modifier;
    public final NavEntry repository;
    /**
     * routeName is a plain String held as given, and a null value is passed on without any check
     * here.
     */
    public final String routeName;
    public final WishListUiState wishListState;
    public final ProductListParams params;
    public final Function2 topBarContent;
    public final Function0 onBack;
    /**
     * Most callbacks here are Function0. onWish, onFilter and onScan are Function1, and
     * topBarContent is Function2. None of them is called in this class.
     */
    public final Function1 onWish;
    public final Function0 onRetry;
    public final Function0 onLogin;
    public final Function0 onLogout;
    public final Function0 onHelp;
    public final Function0 onSort;
    public final Function0 onRefresh;
    public final Function0 onLoadMore;
    public final Function0 onScrollTop;
    public final Function0 onSearch;
    public final Function0 onClear;
    public final Function1 onFilter;
    public final Function1 onScan;
    public final Function0 onApply;
    public final Function0 onReset;
    public final Function0 onShop;
    public final Function0 onCheckout;
    public final Function0 onClose;
    /**
     * The four int values are carried unchanged into CartHostScreen and are not interpreted in
     * this class.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Keep this parameter order identical to the field order used by invoke and to
     * CartHostScreen's signature. Many adjacent parameters are Function0, so swapping two of them
     * would compile yet wire the wrong action.
     */
    public ListLambda(
            androidx.compose.ui.d_2 modifier,
            NavEntry repository,
            String routeName,
            WishListUiState wishListState,
            ProductListParams params,
            Function2 topBarContent,
            Function0 onBack,
            Function1 onWish,
            Function0 onRetry,
            Function0 onLogin,
            Function0 onLogout,
            Function0 onHelp,
            Function0 onSort,
            Function0 onRefresh,
            Function0 onLoadMore,
            Function0 onScrollTop,
            Function0 onSearch,
            Function0 onClear,
            Function1 onFilter,
            Function1 onScan,
            Function0 onApply,
            Function0 onReset,
            Function0 onShop,
            Function0 onCheckout,
            Function0 onClose,
            int changed,
            int changed1,
            int changed2,
            int changed3
    ) {
        this.modifier = modifier;
        this.repository = repository;
        this.routeName = routeName;
        this.wishListState = wishListState;
        this.params = params;
        this.topBarContent = topBarContent;
        this.onBack = onBack;
        this.onWish = onWish;
        this.onRetry = onRetry;
        this.onLogin = onLogin;
        this.onLogout = onLogout;
        this.onHelp = onHelp;
        this.onSort = onSort;
        this.onRefresh = onRefresh;
        this.onLoadMore = onLoadMore;
        this.onScrollTop = onScrollTop;
        this.onSearch = onSearch;
        this.onClear = onClear;
        this.onFilter = onFilter;
        this.onScan = onScan;
        this.onApply = onApply;
        this.onReset = onReset;
        this.onShop = onShop;
        this.onCheckout = onCheckout;
        this.onClose = onClose;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    /**
     * Casting p1 to Composer and p2 to Integer throws ClassCastException for other types. The
     * screen's return value is returned as is.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The four changed values sit between onClose and the Composer in this call.
        return CartHostScreenKt.CartHostScreen(
            modifier,
            repository,
            routeName,
            wishListState,
            params,
            topBarContent,
            onBack,
            onWish,
            onRetry,
            onLogin,
            onLogout,
            onHelp,
            onSort,
            onRefresh,
            onLoadMore,
            onScrollTop,
            onSearch,
            onClear,
            onFilter,
            onScan,
            onApply,
            onReset,
            onShop,
            onCheckout,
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
