/*
 * No-argument a_2 holding a Bg.n_2 source and an og.e_2 element, both fixed at construction, and
 * returning CheckoutDestination.computeElementPair for them.
 */
package app.lazy;

import Yf.a_2;

class PairSupplierU implements a_2 {
    private final Bg.n_2 source;

    private final og.e_2 element;

    public PairSupplierU(Bg.n_2 source, og.e_2 element) {
        this.source = source;
        this.element = element;
    }

    @Override
    public Object invoke() {
        return CheckoutDestination.computeElementPair(source, element);
    }
}
