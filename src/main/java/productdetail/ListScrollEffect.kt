package productdetail

import e1.y0_2
import kotlinx.coroutines.CoroutineScope

/**
 * Each invoke makes one call on the injected state.
 */
internal class ListScrollEffect(
    private val state: y0_2,
) {

    suspend fun invoke(scope: CoroutineScope) {
        state.j()
    }
}
