/*
 * Adapts a three-argument callback taking a User and two Boolean values into a call of
 * CartHostContent.checkoutGate$lambda$1. The captured CartViewModel, NavHostController and state
 * holders are placed before those three arguments.
 */
package app.cart;

import com.gartetra.asw.consumer2.network.model.user.User;

import functions.Function3;

import navigation.NavHostController;

import runtime.MutableState;
import runtime.State;

// Passes the user and the two flags on to the checkout gate with the captured state.
public final class UserLambda implements Function3 {
    public final CartViewModel session;
    public final NavHostController resources;
    public final State userState;
    public final MutableState showLoginDialog;
    public final MutableState pendingCheckout;
    public final MutableState loading;

    public UserLambda(CartViewModel session, NavHostController resources, State userState, MutableState showLoginDialog,
            MutableState pendingCheckout, MutableState loading) {
        this.session = session;
        this.resources = resources;
        this.userState = userState;
        this.showLoginDialog = showLoginDialog;
        this.pendingCheckout = pendingCheckout;
        this.loading = loading;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p1 is cast to User, and p2 and p3 to Boolean, so other types throw ClassCastException.
        // The three MutableState holders are forwarded as the same objects the constructor
        // received.
        return CartHostScreenKt.CartHostContent.checkoutGate$lambda$1(session, resources, userState, showLoginDialog,
                pendingCheckout, loading, (User) p1, (Boolean) p2, (Boolean) p3);
    }

}
