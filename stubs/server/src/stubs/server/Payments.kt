/*
 * Stand-in for the shop's payment API (served by stubs.server.ShopServer): the cart's payment modes
 * and the chosen one, paying part of the cart with loyalty points (1 point is 1 cent, up to the
 * member's pointsBalance and the cart's total) or with the gift cards of
 * stubs/server/data/giftcards.json (each pays up to its balance), and an order's payment status
 * after the payment provider answered. The provider itself is the app's Drop-in stand-in.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Payments(private val users: Users, private val carts: Carts, private val orders: Orders, private val giftCards: List<JsonObject>) {

    /** GET carts/{cartId}/paymentmodes: card and iDEAL always, gift card while the cart has something left to pay. */
    fun modes(call: Call): Reply {
        val cart = carts.find(call)
        val modes = MODES.filter { (code, _) -> code != GIFT_CARD || carts.toPay(cart) > 0 }
        return Reply(200, mapOf("paymentModes" to modes.map { (code, name) -> mapOf("code" to code, "name" to name) }))
    }

    /** PUT carts/{cartId}/paymentmode?paymentModeCode=: 400 for a code the cart does not offer. */
    fun setMode(call: Call): Reply {
        val cart = carts.find(call)
        val code = call.query["paymentModeCode"].orEmpty()
        if (MODES.none { it.first == code }) return occError(400, "ValidationError", "Unknown payment mode '$code'")
        cart.paymentMode = code
        return Reply(200, null)
    }

    /** GET carts/{cartId}/paywithpoints: the member's points, how many the cart may take and what they are worth. */
    fun points(call: Call): Reply {
        val cart = carts.find(call)
        val available = balance(call)
        val max = minOf(available, carts.toPay(cart) + cart.points)
        return Reply(200, mapOf("availablePoints" to available, "usedPoints" to cart.points, "maxPoints" to max, "pointsValue" to price(max)))
    }

    /** PUT carts/{cartId}/paywithpoints?points=: 400 above the member's balance or the cart's total. */
    fun usePoints(call: Call): Reply {
        val cart = carts.find(call)
        val points = call.query["points"]?.toLongOrNull()?.takeIf { it >= 0 }
            ?: return occError(400, "ValidationError", "points")
        if (points > balance(call) || points > carts.toPay(cart) + cart.points) return occError(400, "PayWithPointsError", "Niet genoeg punten")
        cart.points = points
        return Reply(200, null)
    }

    fun deletePoints(call: Call): Reply {
        carts.find(call).points = 0
        return Reply(200, null)
    }

    /** POST carts/{cartId}/giftcards, body {"giftCardNumber","giftCardPin"}: the card pays up to its balance. */
    fun addGiftCard(call: Call): Reply {
        val cart = carts.find(call)
        val body = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val card = card(body.str("giftCardNumber")) ?: return notFound()
        if (card.str("pin") != body.str("giftCardPin")) return occError(400, "GiftCardError", "gift.card.status.not.found")
        val left = cents(card) - cart.giftCards.filter { it.first == card.str("cardNumber") }.sumOf { it.second }
        if (left <= 0) return cashed()
        val amount = minOf(left, carts.toPay(cart))
        cart.giftCards += card.str("cardNumber") to amount
        return Reply(200, mapOf("cardNumber" to card.str("cardNumber"), "amount" to price(amount), "balance" to price(left - amount)))
    }

    /** DELETE carts/{cartId}/giftcards, the card number as the body. */
    fun removeGiftCard(call: Call): Reply {
        val cart = carts.find(call)
        val number = call.body.trim().trim('"')
        if (cart.giftCards.none { it.first == number }) return notFound()
        cart.giftCards.removeAll { it.first == number }
        return Reply(200, null)
    }

    /**
     * GET giftcards/{cardNumber}/balance (the 13-character code on the card's barcode): the card with its pin, which the
     * app sends back as it adds the card; 400 gift.card.cashed.status.message when nothing is left.
     */
    fun giftCardBalance(call: Call): Reply {
        val card = card(call.params.getValue("cardNumber")) ?: return notFound()
        if (cents(card) <= 0) return cashed()
        return Reply(200, mapOf("cardNumber" to card.str("cardNumber"), "cardPin" to card.str("pin"), "balance" to price(cents(card))))
    }

    /**
     * POST orders/{code}/payment/status, body {"requestId","result"}: the provider's result code for
     * the order's payment session; Authorised, Received and Pending pay the order.
     */
    fun paymentStatus(call: Call): Reply {
        val code = call.params.getValue("code")
        val body = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val paid = body.str("result") in PAID_RESULTS
        if (!orders.setPaid(call, code, body.str("requestId"), paid)) {
            return occError(404, "UnknownIdentifierError", "Order with code '$code' not found for current user")
        }
        return Reply(200, mapOf("orderCode" to code, "status" to if (paid) "SUCCESS" else "FAILED"))
    }

    private fun balance(call: Call): Long =
        users.find(users.resolve(call))?.obj("loyaltyInformation")?.str("pointsBalance")?.toLongOrNull() ?: 0

    private fun card(number: String): JsonObject? = giftCards.firstOrNull { it.str("cardNumber") == number }

    private fun cents(card: JsonObject): Long = Math.round(card.get("balance").asDouble * 100)

    private fun notFound() = occError(400, "GiftCardError", "gift.card.status.not.found")

    private fun cashed() = occError(400, "GiftCardError", "gift.card.cashed.status.message")

    companion object {
        private const val GIFT_CARD = "giftcard"
        val MODES = listOf("kvnAdyenCard" to "Creditcard", "kvnAdyenIdeal" to "iDEAL", GIFT_CARD to "Cadeaukaart")
        private val PAID_RESULTS = setOf("Authorised", "Received", "Pending")
    }
}
