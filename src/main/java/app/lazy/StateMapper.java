/*
 * Function1 that passes the captured CheckoutDestination and its argument, cast to Jf.o_2, to
 * CheckoutDestination.mapState; an argument of another type throws ClassCastException.
 */
package app.lazy;

import Jf.o_2;

import kotlin.jvm.functions.Function1;

class StateMapper implements Function1 {
    private final CheckoutDestination destination;

    public StateMapper(CheckoutDestination destination) {
        this.destination = destination;
    }

    @Override
    public Object invoke(Object value) {
        return CheckoutDestination.mapState(this.destination, (o_2) value);
    }
}
