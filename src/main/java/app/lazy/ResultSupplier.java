/*
 * No-argument a_2 that returns ItemScope.computeResult for the ItemScope and dh.n_2 key captured
 * at construction.
 */
package app.lazy;

import Yf.a_2;

class ResultSupplier implements a_2 {
    private final ItemScope scope;

    private final dh.n_2 key;

    public ResultSupplier(ItemScope scope, dh.n_2 key) {
        this.scope = scope;
        this.key = key;
    }

    @Override
    public Object invoke() {
        return ItemScope.computeResult(scope, key);
    }
}
