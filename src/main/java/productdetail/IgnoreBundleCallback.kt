/*
 * Shared callback that accepts any argument and always returns null.
 */
package productdetail

private object IgnoreBundleCallback : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
