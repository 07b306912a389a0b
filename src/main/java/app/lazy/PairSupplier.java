/*
 * No-argument a_2 that binds a CheckoutDestination and a dh.n_2 key at construction and returns
 * CheckoutDestination.computePair for them each time it is invoked.
 */
package app.lazy;

import Yf.a_2;

class PairSupplier implements a_2 {
    private final CheckoutDestination destination;

    private final dh.n_2 key;

    public PairSupplier(CheckoutDestination destination, dh.n_2 key) {
        this.destination = destination;
        this.key = key;
    }

    @Override
    public Object invoke() {
        return CheckoutDestination.computePair(destination, key);
    }
}
