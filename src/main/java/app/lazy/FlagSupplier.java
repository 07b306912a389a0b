/*
 * No-argument a_2 that returns ValueScope.computeFlag for the og.H_2 item and boolean fixed at
 * construction, calling it on every invoke.
 */
package app.lazy;

import Yf.a_2;

import og.H_2;

class FlagSupplier implements a_2 {
    private final H_2 item;

    private final boolean flag;

    public FlagSupplier(H_2 item, boolean flag) {
        this.item = item;
        this.flag = flag;
    }

    @Override
    public Object invoke() {
        return ValueScope.computeFlag(item, flag);
    }
}
