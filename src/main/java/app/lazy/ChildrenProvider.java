/*
 * Stateless oh.b_2.c_2, shared through INSTANCE, whose a method returns
 * CheckoutDestination.children for a node cast to og.b_2.
 */
package app.lazy;

class ChildrenProvider implements oh.b_2.c_2 {
    public static final ChildrenProvider INSTANCE = new ChildrenProvider();

    public ChildrenProvider() {
    }

    @Override
    public Iterable a(Object node) {
        return CheckoutDestination.children((og.b_2) node);
    }
}
