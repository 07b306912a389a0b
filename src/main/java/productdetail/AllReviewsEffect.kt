/*
 * Exposes a suspend invoke that takes a CoroutineScope, and its body runs no statements.
 */
package productdetail

import kotlinx.coroutines.CoroutineScope

internal class AllReviewsEffect {

    suspend fun invoke(scope: CoroutineScope) {
    }
}
