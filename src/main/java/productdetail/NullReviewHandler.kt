/*
 * Supplies a function that ignores its argument and always returns null.
 */
package productdetail

object NullReviewHandler : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
