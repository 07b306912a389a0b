/*
 * No-argument a_2 that returns CheckoutDestination.computeState for the captured destination,
 * calling it anew on every invoke.
 */
package app.lazy;

import Yf.a_2;

class StateSupplier implements a_2 {
    private final CheckoutDestination destination;

    public StateSupplier(CheckoutDestination destination) {
        this.destination = destination;
    }

    @Override
    public Object invoke() {
        return CheckoutDestination.computeState(destination);
    }
}
