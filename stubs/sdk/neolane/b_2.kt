// Stand-in for the marketing-push SDK (Neolane / campaign messaging) that the app calls under its
// minified name `ee.b_2` (getInstance, integration key, marketing and tracking hosts, the report of
// an opened notification); not served by any registry. It keeps the settings and sends nothing.
package ee

class b_2 private constructor() {
    private var integrationKey: String? = null
    private var marketingHost: String? = null
    private var trackingHost: String? = null

    /** Sets the integration key. */
    fun n(key: String) {
        integrationKey = key
    }

    /** Sets the marketing host. */
    fun o(host: String) {
        marketingHost = host
    }

    /** Sets the tracking host. */
    fun p(host: String) {
        trackingHost = host
    }

    /** Reports that the notification [messageId] of delivery [deliveryId] was opened. */
    fun k(messageId: Int?, deliveryId: String) {}

    companion object {
        private val instance = b_2()

        /** The one instance. */
        @JvmStatic
        fun c(): b_2 = instance
    }
}
