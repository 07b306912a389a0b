/*
 * No-argument a_2 that returns ValueScope.computeValue for the ValueScope and dh.n_2 key captured
 * at construction.
 */
package app.lazy;

import Yf.a_2;

class ValueSupplier implements a_2 {
    private final ValueScope scope;

    private final dh.n_2 key;

    public ValueSupplier(ValueScope scope, dh.n_2 key) {
        this.scope = scope;
        this.key = key;
    }

    @Override
    public Object invoke() {
        return ValueScope.computeValue(scope, key);
    }
}
