/*
 * oh.b_2.c_2 whose a method returns CheckoutDestination.edgeChildren for the captured destination
 * and a node cast to og.e_2.
 */
package app.lazy;

class EdgeChildren implements oh.b_2.c_2 {
    private final CheckoutDestination destination;

    public EdgeChildren(CheckoutDestination destination) {
        this.destination = destination;
    }

    @Override
    public Iterable a(Object node) {
        return CheckoutDestination.edgeChildren(this.destination, (og.e_2) node);
    }
}
