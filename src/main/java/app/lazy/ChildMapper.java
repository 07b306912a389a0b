/*
 * Function1 that forwards its argument, cast to og.b_2, with the captured CheckoutDestination to
 * CheckoutDestination.mapChild and returns the result.
 */
package app.lazy;

import kotlin.jvm.functions.Function1;

class ChildMapper implements Function1 {
    private final CheckoutDestination destination;

    public ChildMapper(CheckoutDestination destination) {
        this.destination = destination;
    }

    @Override
    public Object invoke(Object node) {
        return CheckoutDestination.mapChild(this.destination, (og.b_2) node);
    }
}
