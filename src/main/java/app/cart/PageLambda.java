/*
 * Captures the values needed to register the cart destinations. When invoked with a
 * NavGraphBuilder, it passes them all to CartHostScreenKt.addCartGraph$lambda$0 together with that
 * builder. It implements the one-argument Function1, unlike the Function2 wrappers in this
 * package, and carries no int values. All fields are final and set once, so every invocation uses
 * the same route, context, controller and callbacks.
 */
package app.cart;

import android.content.Context;

import functions.Function0;
import functions.Function2;

import kotlin.jvm.functions.Function1;

import navigation.NavEntry;
import navigation.NavGraphBuilder;
import navigation.NavHostController;

import runtime.State;

import wishlist.WishListUiState;

// Adds the cart destinations to the given graph builder with the captured arguments.
public final class PageLambda implements Function1 {
    public final String route;
    /**
     * The Context reference is held for the lifetime of this object, so keeping the object alive
     * also keeps that Context reachable.
     */
    public final Context context;
    public final NavHostController navController;
    public final WishListUiState wishListState;
    public final Function2 topBarContent;
    public final Function0 onBack;
    public final Function1 onNavigate;
    public final Function0 onCheckout;
    public final Function0 onShop;
    public final Function0 onLogin;
    /**
     * This field is the State holder itself, not a value read from it, and the holder object is
     * what gets forwarded.
     */
    public final State state;
    public final Function1 onOpenProduct;
    public final Function0 onHelp;
    public final NavEntry navEntry;
    public final Function0 onLogout;
    public final Function0 onSearch;
    public final Function0 onScan;
    public final Function0 onOffers;
    public final Function0 onSettings;
    public final Function1 onOpenLink;
    public final Function0 onClose;

    /**
     * Argument order must match both the field order in invoke and the parameter order of
     * addCartGraph$lambda$0. The builder is always appended last.
     */
    public PageLambda(
            String route,
            Context context,
            NavHostController navController,
            WishListUiState wishListState,
            Function2 topBarContent,
            Function0 onBack,
            Function1 onNavigate,
            Function0 onCheckout,
            Function0 onShop,
            Function0 onLogin,
            State state,
            Function1 onOpenProduct,
            Function0 onHelp,
            NavEntry navEntry,
            Function0 onLogout,
            Function0 onSearch,
            Function0 onScan,
            Function0 onOffers,
            Function0 onSettings,
            Function1 onOpenLink,
            Function0 onClose
    ) {
        this.route = route;
        this.context = context;
        this.navController = navController;
        this.wishListState = wishListState;
        this.topBarContent = topBarContent;
        this.onBack = onBack;
        this.onNavigate = onNavigate;
        this.onCheckout = onCheckout;
        this.onShop = onShop;
        this.onLogin = onLogin;
        this.state = state;
        this.onOpenProduct = onOpenProduct;
        this.onHelp = onHelp;
        this.navEntry = navEntry;
        this.onLogout = onLogout;
        this.onSearch = onSearch;
        this.onScan = onScan;
        this.onOffers = onOffers;
        this.onSettings = onSettings;
        this.onOpenLink = onOpenLink;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object p1) {
        return CartHostScreenKt.addCartGraph$lambda$0(
            route,
            context,
            navController,
            wishListState,
            topBarContent,
            onBack,
            onNavigate,
            onCheckout,
            onShop,
            onLogin,
            state,
            onOpenProduct,
            onHelp,
            navEntry,
            onLogout,
            onSearch,
            onScan,
            onOffers,
            onSettings,
            onOpenLink,
            onClose,
            (NavGraphBuilder) p1
        );
    }

}
