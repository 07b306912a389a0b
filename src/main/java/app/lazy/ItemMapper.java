/*
 * Stateless Function1, shared through INSTANCE, that returns ItemScope.mapItem for its argument
 * cast to og.H_2.
 */
package app.lazy;

import kotlin.jvm.functions.Function1;

import og.H_2;

class ItemMapper implements Function1 {
    public static final ItemMapper INSTANCE = new ItemMapper();

    public ItemMapper() {
    }

    @Override
    public Object invoke(Object item) {
        return ItemScope.mapItem((H_2) item);
    }
}
