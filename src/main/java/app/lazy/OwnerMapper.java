/*
 * Function1 that passes the captured Ng.f_2 owner and its argument, cast to Xg.k_2, to
 * CheckoutDestination.mapOwner.
 */
package app.lazy;

import kotlin.jvm.functions.Function1;

class OwnerMapper implements Function1 {
    private final Ng.f_2 owner;

    public OwnerMapper(Ng.f_2 owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object value) {
        return CheckoutDestination.mapOwner(this.owner, (Xg.k_2) value);
    }
}
