/*
 * No-argument a_2 that returns ValueScope.computeOwner for the captured scope on each invoke.
 */
package app.lazy;

import Yf.a_2;

class OwnerSupplier implements a_2 {
    private final ValueScope scope;

    public OwnerSupplier(ValueScope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return ValueScope.computeOwner(scope);
    }
}
