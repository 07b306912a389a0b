/*
 * Stand-in for the shop's loyalty API (served by stubs.server.ShopServer): a signed-in customer
 * becomes a member with a digital card, or attaches a plastic card by its number; a member claims
 * the points of a till receipt.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Loyalty(private val users: Users) {

    private var nextCard = 2_600_000_100_000L

    private fun body(call: Call): JsonObject =
        JsonParser.parseString(call.body.ifBlank { "{}" }).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }

    private fun member(uid: String, cardNumber: String, option: String) {
        users.find(uid)!!.apply {
            addProperty("loyalty", true)
            add("loyaltyInformation", JsonObject().apply {
                addProperty("cardNumber", cardNumber)
                addProperty("loyaltyOptions", option)
                addProperty("pointsBalance", "0")
            })
        }
    }

    /** POST users/{userId}/loyalty/digital: with the terms accepted, a new digital card; 400 without. */
    fun digital(call: Call): Reply {
        val uid = users.resolve(call)!!
        if (body(call).get("termsCheck")?.asString != "true") return occError(400, "ValidationError", "termsCheck")
        member(uid, (nextCard++).toString(), "DIGITAL_LOYALTY")
        return Reply(200, null)
    }

    /**
     * PUT users/{userId}/loyalty/card and PATCH users/{userId}/loyalty/physical: the plastic card with
     * this cardNumber (13 digits) becomes the member's; 400 InvalidCardError for another number.
     */
    fun attachCard(call: Call): Reply {
        val uid = users.resolve(call)!!
        val cardNumber = body(call).str("cardNumber")
        if (!Regex("[0-9]{13}").matches(cardNumber)) return occError(400, "InvalidCardError", "Onbekend kaartnummer")
        member(uid, cardNumber, "PHYSICAL_LOYALTY")
        return Reply(200, null)
    }

    /** Receipt numbers already claimed, by user id. */
    private val claimed = java.util.concurrent.ConcurrentHashMap<String, MutableSet<String>>()

    /**
     * POST users/{userId}/loyalty/claimpoints ({"receiptNumber", "receiptTotalAmount"}): a member's
     * receipt adds a point per whole euro of its total to pointsBalance, once (the same receipt sent
     * again adds nothing). 400 ValidationError without a receipt number or a total, or for a non-member.
     */
    fun claimPoints(call: Call): Reply {
        val user = users.find(users.resolve(call))!!
        val body = body(call)
        val receipt = body.str("receiptNumber")
        val total = body.str("receiptTotalAmount").replace(',', '.').toBigDecimalOrNull()
        if (receipt.isBlank() || total == null) return occError(400, "ValidationError", "receiptNumber and receiptTotalAmount are required")
        if (user.get("loyalty")?.asBoolean != true) return occError(400, "ValidationError", "Not a member")
        val loyalty = user.obj("loyaltyInformation") ?: JsonObject().also { user.add("loyaltyInformation", it) }
        if (claimed.getOrPut(user.str("uid")) { java.util.concurrent.ConcurrentHashMap.newKeySet() }.add(receipt)) {
            loyalty.addProperty("pointsBalance", ((loyalty.str("pointsBalance").toLongOrNull() ?: 0L) + total.toLong()).toString())
        }
        return Reply(200, null)
    }
}
