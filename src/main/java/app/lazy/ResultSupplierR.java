/*
 * No-argument a_2 that returns CheckoutDestination.computeResult for the destination captured at
 * construction, calling it on every invoke.
 */
package app.lazy;

import Yf.a_2;

class ResultSupplierR implements a_2 {
    private final CheckoutDestination destination;

    public ResultSupplierR(CheckoutDestination destination) {
        this.destination = destination;
    }

    @Override
    public Object invoke() {
        return CheckoutDestination.computeResult(destination);
    }
}
