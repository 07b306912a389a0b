/*
 * Stand-in for the shop's order API (served by stubs.server.ShopServer): placing an order from a
 * cart (its entries and totals become the order, the cart is gone), the user's order history,
 * newest first and paged, an order's detail and its confirmation, and the products ordered before
 * (searched like the catalog).
 */
package stubs.server

import java.util.UUID

class Orders(private val users: Users, private val carts: Carts) {

    private class Placed(val uid: String?, val cartGuid: String, val code: String, var status: String, var json: Map<String, Any?>)

    private val orders = ArrayList<Placed>()

    /** POST users/{userId}/orders[/v2]?cartId=: 400 CartError for an empty cart. */
    fun place(call: Call): Reply {
        val cart = carts.find(call, call.query["cartId"].orEmpty())
        if (cart.entries.isEmpty()) return cartError(400, "empty", cart.code, "Cart is empty")
        val placed = timestamp()
        val cartJson = carts.json(cart)
        // A new order's delivery groups are its cart's (the shop's own entries, its digital ones, each marketplace seller's),
        // none of their entries in a consignment yet.
        val groups = (cartJson["deliveryOrderGroups"] as List<*>).map { group ->
            (group as Map<*, *>) + ("quantity" to (group["entries"] as List<*>).sumOf { ((it as Map<*, *>)["quantity"] as Number).toLong() })
        }
        val json = cartJson.filterKeys { it in ORDER_FIELDS } +
            mapOf("status" to "CREATED", "statusDisplay" to "created", "created" to placed, "placed" to placed,
                "deliveryOrderGroups" to groups, "unconsignedEntries" to cartJson["entries"],
                "paymentMode" to cart.paymentMode?.let { code -> mapOf("code" to code, "name" to Payments.MODES.first { it.first == code }.second) }) +
            // picked up, the order is delivered to its store
            (cart.pickupStore?.let { mapOf("deliveryAddress" to it.get("address")) } ?: emptyMap()) +
            // what points and gift cards left unpaid goes through the payment provider's session for this order
            if (carts.toPay(cart) == 0L) mapOf("paymentStatus" to "PAID") else mapOf("paymentStatus" to "NOTPAID",
                "paymentSession" to mapOf("checkoutId" to UUID.randomUUID().toString(), "transactionId" to "CS-${cart.code}", "sessionData" to UUID.randomUUID().toString()))
        orders += Placed(cart.uid, cart.guid, cart.code, "CREATED", json)
        carts.remove(cart)
        return Reply(201, json)
    }

    /**
     * The provider's answer for the user's order [code] whose payment session is [checkoutId]: a
     * paid order is marked PAID. False when there is no such order.
     */
    fun setPaid(call: Call, code: String, checkoutId: String, paid: Boolean): Boolean {
        val uid = users.resolve(call)
        val order = orders.firstOrNull { it.uid == uid && it.code == code && (it.json["paymentSession"] as? Map<*, *>)?.get("checkoutId") == checkoutId }
            ?: return false
        if (paid) order.json = order.json + ("paymentStatus" to "PAID")
        return true
    }

    /**
     * The warehouse ships order [code] and the carrier delivers it (what tests stand in for): its
     * unconsigned entries leave in one consignment, one parcel tracked as [trackingId] at [trackingUrl],
     * invoiced by the document at [invoiceUrl] (the app opens a consignment's invoiceNumber as its link),
     * and the order is completed.
     */
    fun deliver(code: String, trackingId: String, trackingUrl: String, invoiceUrl: String) = consign(code, "COMPLETED", "DELIVERY_COMPLETED",
        mapOf("packages" to listOf(mapOf("trackingId" to trackingId, "trackingUrl" to trackingUrl, "carrier" to "PostNL")), "invoiceNumber" to invoiceUrl))

    /** The store has pickup order [code] ready (what tests stand in for): its unconsigned entries in one consignment, ready for pickup. */
    fun readyForPickup(code: String) = consign(code, "READY_FOR_PICKUP", "READY_FOR_PICKUP", emptyMap())

    /** Order [code]'s unconsigned entries go into one consignment of [consignmentStatus] with [more]; the order gets [status]. */
    private fun consign(code: String, status: String, consignmentStatus: String, more: Map<String, Any?>) {
        val order = orders.first { it.code == code }
        val consignment = "a$code"
        val entries = (order.json["unconsignedEntries"] as? List<*>).orEmpty()
        order.status = status
        order.json = order.json - "unconsignedEntries" + mapOf(
            "status" to status, "statusDisplay" to status.lowercase(),
            "deliveryOrderGroups" to (order.json["deliveryOrderGroups"] as List<*>).map { (it as Map<*, *>) + ("consignmentCode" to consignment) },
            "consignments" to listOf(mapOf("code" to consignment, "status" to consignmentStatus,
                "entries" to entries.map { mapOf("orderEntry" to it, "quantity" to (it as Map<*, *>)["quantity"]) }) + more),
        )
    }

    /** The messages sent to sellers: each one's fields (topic, body, to) with its user (uid) and consignment. */
    val messages = ArrayList<Map<String, String>>()

    /**
     * POST users/{userId}/messages/consignment/{consignmentId}, a multipart form (topic, body, to): the message is kept.
     * 404 for a consignment of none of the user's orders, 400 without a topic or body.
     */
    fun message(call: Call): Reply {
        val uid = users.resolve(call)
        val consignment = call.params.getValue("consignmentId")
        orders.firstOrNull { order -> order.uid == uid && (order.json["consignments"] as? List<*>).orEmpty().any { (it as Map<*, *>)["code"] == consignment } }
            ?: return occError(404, "UnknownIdentifierError", "Consignment '$consignment' not found for current user")
        val boundary = call.headers["content-type"].orEmpty().substringAfter("boundary=", "").trim('"')
        val fields = if (boundary.isEmpty()) emptyMap() else call.body.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()
        if (fields["topic"].isNullOrBlank() || fields["body"].isNullOrBlank()) return occError(400, "ValidationError", "topic and body are required")
        messages += fields + mapOf("uid" to uid.orEmpty(), "consignment" to consignment)
        return Reply(200, null)
    }

    /** GET users/{userId}/orders?currentPage&pageSize&statuses&excludeStatuses; the count in X-Total-Count. */
    fun history(call: Call): Reply {
        val uid = users.resolve(call)
        val statuses = call.query["statuses"]?.ifEmpty { null }?.split(',')
        val excluded = call.query["excludeStatuses"].orEmpty().split(',')
        val found = orders.filter { it.uid == uid && (statuses == null || it.status in statuses) && it.status !in excluded }.reversed()
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val currentPage = call.query["currentPage"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return Reply(
            200, mapOf("orders" to found.drop(currentPage * pageSize).take(pageSize).map { it.json }),
            mapOf("X-Total-Count" to found.size.toString()),
        )
    }

    /** GET users/{userId}/orders/{code}: by code or guid; 404 for an unknown one. */
    fun detail(call: Call): Reply {
        val uid = users.resolve(call)
        val code = call.params.getValue("code")
        return orders.firstOrNull { it.uid == uid && (it.code == code || it.cartGuid == code) }?.let { Reply(200, it.json) }
            ?: occError(404, "UnknownIdentifierError", "Order with code '$code' not found for current user")
    }

    /** GET users/{userId}/carts/{cartId}/orders/{orderId}/confirmation: the order placed from that cart. */
    fun confirmation(call: Call): Reply {
        val uid = users.resolve(call, guest = true)
        val cartId = call.params.getValue("cartId")
        val code = call.params.getValue("orderId")
        return orders.firstOrNull { it.uid == uid && it.code == code && (cartId == "current" || cartId == it.cartGuid || cartId == it.code) }
            ?.let { Reply(200, it.json) }
            ?: occError(404, "UnknownIdentifierError", "Order with code '$code' not found for cart '$cartId'")
    }

    /** The codes of the products in the user's orders (what users/{userId}/purchasedproducts searches). */
    fun purchasedCodes(call: Call): Set<String> {
        val uid = users.resolve(call)
        return orders.filter { it.uid == uid }
            .flatMap { order -> (order.json["entries"] as? List<*>).orEmpty() }
            .mapNotNull { entry -> ((entry as? Map<*, *>)?.get("product") as? com.google.gson.JsonObject)?.str("code") }
            .toSet()
    }

    companion object {
        private val ORDER_FIELDS = setOf("code", "guid", "entries", "totalPrice", "totalPriceWithTax", "user", "deliveryMode", "deliveryAddress", "deliverySlot")
    }
}
