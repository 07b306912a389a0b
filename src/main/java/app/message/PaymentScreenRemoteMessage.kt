package app.message

import analytics.ParamValue
import analytics.putParam
import tracking.TrackingEvent

/** How a message shown to the customer reads: an error, a warning or plain information. */
enum class MessageType { ERROR, WARNING, INFORMATION }

/** A message the payment page showed the customer ([message], its [type], where: [location]). */
class PaymentScreenRemoteMessage(
    private val message: String,
    private val type: MessageType,
    private val location: String,
) : TrackingEvent("payment_message_shown") {
    override fun params(): Map<String, ParamValue> = mutableMapOf<String, ParamValue>().apply {
        putParam("message", message)
        putParam("message_type", type.name.lowercase())
        putParam("location", location)
    }
}
