package addpoints

// Content type of a privacy item; all items share none
object PrivacyItemKeyFunction : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
