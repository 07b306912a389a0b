/*
 * Stand-in for the shop's cart API (served by stubs.server.ShopServer): the signed-in user's cart
 * ("current", or its code or guid) and guest carts ("anonymous", by guid); entries capped at the
 * product's maxOrderQuantity, totals summed from the entries, and the vouchers of
 * stubs/server/data/vouchers.json, each taking its percentage off; the multi-buy promotions of
 * stubs/server/data/cartpromotions.json take their percentage off every so many items of their
 * product (applied), and an entry short of them is told how many more it needs (missed). Below
 * FREE_SHIPPING of goods the cart says how much more ships free. The totals add the chosen delivery
 * mode's and slot's costs; a product that is not purchasable is refused.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

class Carts(private val users: Users, private val catalog: Catalog, private val vouchers: List<JsonObject>,
            private val promotions: List<JsonObject> = emptyList(), private val shops: List<JsonObject> = emptyList()) {

    class Cart(val code: String, val guid: String, val uid: String?) {
        val entries = ArrayList<Entry>()
        val vouchers = ArrayList<JsonObject>()
        /** Set at checkout (Delivery): the delivery address, the chosen delivery mode and its slot. */
        var deliveryAddress: Map<String, Any?>? = null
        var deliveryMode: Map<String, Any?>? = null
        var deliverySlot: Map<String, Any?>? = null
        /** The store the cart is picked up in (Delivery), whose stock each entry then tells. */
        var pickupStore: JsonObject? = null
        /** Set at payment (Payments): the chosen payment mode, the loyalty points used, each gift card's number and amount in cents. */
        var paymentMode: String? = null
        var points: Long = 0
        val giftCards = ArrayList<Pair<String, Long>>()
    }

    class Entry(val product: JsonObject, var quantity: Long)

    private val carts = ArrayList<Cart>()
    private var lastCode = 10000

    private fun newCart(uid: String?) = Cart("%08d".format(++lastCode), UUID.randomUUID().toString(), uid).also { carts += it }

    /** The cart [id] of the path's user; the signed-in user's "current" cart is made when there is none. */
    fun find(call: Call, id: String = call.params.getValue("cartId")): Cart {
        val uid = users.resolve(call, guest = true)
        if (uid != null && id == "current") return carts.lastOrNull { it.uid == uid } ?: newCart(uid)
        return carts.firstOrNull { it.uid == uid && (it.guid == id || (uid != null && it.code == id)) }
            ?: throw Refused(cartError(404, "notFound", id, "Cart not found."))
    }

    fun remove(cart: Cart) {
        carts -= cart
    }

    /**
     * POST users/{userId}/carts: a guest gets a new cart; a user gets the current cart (made when
     * there is none), into which the guest cart named by oldCartId or toMergeCartGuid is merged.
     */
    fun create(call: Call): Reply {
        val uid = users.resolve(call, guest = true) ?: return Reply(201, json(newCart(null)))
        val named = listOfNotNull(call.query["oldCartId"], call.query["toMergeCartGuid"])
        val cart = carts.firstOrNull { it.uid == uid && it.guid in named } ?: carts.lastOrNull { it.uid == uid } ?: newCart(uid)
        carts.filter { it.uid == null && it.guid in named }.forEach { guest ->
            guest.entries.forEach { add(cart, it.product, it.quantity) }
            guest.vouchers.filter { it !in cart.vouchers }.forEach { cart.vouchers += it }
            carts -= guest
        }
        return Reply(201, json(cart))
    }

    fun get(call: Call) = Reply(200, json(find(call)))

    /** POST entries, body {"product":{"code"},"quantity"}: added to the product's entry. */
    fun addEntry(call: Call): Reply {
        val cart = find(call)
        val body = body(call)
        return Reply(200, add(cart, product(body), quantity(body)))
    }

    /** POST entries/multiple, body {"orderEntries":[...]}. */
    fun addEntries(call: Call): Reply {
        val cart = find(call)
        val wanted = body(call).arr("orderEntries").map { it.asJsonObject }.map { product(it) to quantity(it) }
        return Reply(200, mapOf("cartModifications" to wanted.map { (product, quantity) -> add(cart, product, quantity) }))
    }

    /** PATCH entries/{entryNumber}, body {"quantity"}: the entry's new quantity, 0 removes it. */
    fun updateEntry(call: Call): Reply {
        val cart = find(call)
        return Reply(200, set(cart, entryAt(cart, call.params.getValue("entryNumber").toIntOrNull()), quantity(body(call))))
    }

    /** PATCH entries, body {"entries":[{"entryNumber","quantity"}]}: answers the last entry's modification. */
    fun updateEntries(call: Call): Reply {
        val cart = find(call)
        val changes = body(call).arr("entries").map { it.asJsonObject }
            .map { entryAt(cart, it.get("entryNumber")?.asInt) to quantity(it) }
        val modifications = changes.map { (entry, quantity) -> set(cart, entry, quantity) }
        return Reply(200, modifications.lastOrNull() ?: mapOf("statusCode" to "success"))
    }

    fun deleteEntry(call: Call): Reply {
        val cart = find(call)
        cart.entries -= entryAt(cart, call.params.getValue("entryNumber").toIntOrNull())
        return Reply(200, null)
    }

    /** DELETE entries?productCodes=a&productCodes=b. */
    fun deleteEntries(call: Call): Reply {
        val cart = find(call)
        val codes = call.queries["productCodes"].orEmpty().flatMap { it.split(',') }
        cart.entries.removeAll { it.product.str("code") in codes }
        return Reply(200, null)
    }

    fun vouchers(call: Call) = Reply(200, mapOf("vouchers" to find(call).vouchers.map(::voucher)))

    fun addVoucher(call: Call): Reply {
        val cart = find(call)
        val code = call.query["voucherId"].orEmpty()
        val voucher = vouchers.firstOrNull { it.str("code").equals(code, ignoreCase = true) }
            ?: return occError(400, "VoucherOperationError", "Voucher not found: $code")
        if (voucher !in cart.vouchers) cart.vouchers += voucher
        return Reply(200, null)
    }

    fun deleteVoucher(call: Call): Reply {
        val cart = find(call)
        cart.vouchers.removeAll { it.str("code").equals(call.params.getValue("voucherId"), ignoreCase = true) }
        return Reply(200, null)
    }

    /** The cart as the API answers it, its totals summed from the entries less the vouchers. */
    fun json(cart: Cart): Map<String, Any?> {
        val subTotal = goods(cart)
        val discount = discount(cart)
        return mapOf(
            "code" to cart.code,
            "guid" to cart.guid,
            "entries" to cart.entries.mapIndexed { i, entry -> entry(i, entry, cart.pickupStore) },
            "totalItems" to cart.entries.size,
            "totalUnitCount" to cart.entries.sumOf { it.quantity },
            "subTotal" to price(subTotal),
            "subtotalPrice" to price(subTotal),
            "discountPrice" to price(discount),
            "totalPrice" to price(subTotal - discount + delivery(cart)),
            "totalPriceWithTax" to price(toPay(cart)),
            "payWithPoints" to cart.points,
            "paymentMode" to cart.paymentMode?.let { mapOf("code" to it) },
            "user" to mapOf("uid" to (cart.uid ?: "anonymous"), "name" to (users.find(cart.uid)?.str("name") ?: "Anonymous"),
                "newsletterSubscriber" to (users.find(cart.uid)?.get("newsletterSubscriber")?.asBoolean ?: false)),
            "deliveryAddress" to deliveryAddress(cart),
            "deliveryMode" to cart.deliveryMode,
            "deliverySlot" to cart.deliverySlot,
            "deliveryCost" to price(delivery(cart)),
            "incentiveMessages" to incentives(cart, subTotal),
            "messages" to messages(cart),
            // the order's groups: the shop's own entries, its digital ones (sent by e-mail), and each marketplace seller's
            "deliveryOrderGroups" to cart.entries.withIndex().groupBy { it.value.product.get("shopId")?.asString to (it.value.product.get("digitalProduct")?.asBoolean == true) }
                .map { (group, entries) ->
                    mapOf("marketplace" to (group.first != null), "digital" to group.second, "shopId" to group.first,
                        "shopName" to shops.firstOrNull { it.str("id") == group.first }?.str("name"), "entries" to entries.map { entry(it.index, it.value) },
                        // the days a seller takes to ship: its slowest offer's
                        "leadTimeToShip" to entries.mapNotNull { it.value.product.get("leadTimeToShip")?.asInt }.maxOrNull()) },
            "giftCardTransactions" to cart.giftCards.map { (number, cents) -> mapOf("cardNumber" to number, "amount" to price(cents)) },
        )
    }

    /** The cart's messages: each entry held at its product's maxOrderQuantity says it can take no more. */
    private fun messages(cart: Cart): List<String> = cart.entries
        .filter { it.product.get("maxOrderQuantity")?.asLong?.let { max -> it.quantity >= max } == true }
        .map { "Van ${it.product.str("name")} kun je er maximaal ${it.quantity} bestellen." }

    /** The delivery address set at checkout, else the signed-in user's default address. */
    @Suppress("UNCHECKED_CAST")
    fun deliveryAddress(cart: Cart): Map<String, Any?>? = cart.deliveryAddress
        ?: users.find(cart.uid)?.obj("defaultAddress")?.let { com.google.gson.Gson().fromJson(it, Map::class.java) as Map<String, Any?> }

    /** An entry; in a cart picked up in [store], the store with its stock of the entry's product (out of stock where its "outOfStock" names it). */
    private fun entry(number: Int, entry: Entry, store: JsonObject? = null): Map<String, Any?> {
        val base = cents(entry.product.obj("price"))
        return mapOf(
            "entryNumber" to number, "quantity" to entry.quantity, "product" to entry.product,
            "basePrice" to price(base), "totalPrice" to price(base * entry.quantity - promotionDiscount(entry)),
            // the unit price the cart row shows, and the stock the quantity buttons stop at
            "displayPrice" to price(base), "stockData" to entry.product.get("stock"),
            // a marketplace product's seller and its offer (a shared list's link adds it as offer_{offerId})
            "shopId" to entry.product.get("shopId"), "offerId" to entry.product.get("offerId"),
        ) + promotionState(entry) + (store?.let { s ->
            val out = s.getAsJsonArray("outOfStock")?.any { it.asString == entry.product.str("code") } == true
            mapOf("deliveryPointOfService" to mapOf("name" to s.str("name"), "displayName" to s.str("displayName"),
                "stockInfo" to mapOf("stockLevelStatus" to if (out) "outOfStock" else "inStock")))
        } ?: emptyMap())
    }

    private fun discount(cart: Cart): Long = goods(cart).let { subTotal -> cart.vouchers.sumOf { Math.round(subTotal * it.get("percentage").asDouble / 100) } }

    /** What is left to pay: the goods less the vouchers plus delivery, less the loyalty points (a cent each) and the gift cards. */
    fun toPay(cart: Cart): Long = (goods(cart) - discount(cart) + delivery(cart) - cart.points - cart.giftCards.sumOf { it.second }).coerceAtLeast(0)

    /** What delivery costs: the chosen mode's cost (home delivery is free from FREE_SHIPPING of goods) and the chosen slot's price. */
    fun delivery(cart: Cart): Long =
        (if (cart.deliveryMode?.get("code") == "HOME" && goods(cart) < FREE_SHIPPING) HOME_DELIVERY else 0) +
            Math.round(((cart.deliverySlot?.get("price") as Map<*, *>?)?.get("value") as Double? ?: 0.0) * 100)

    /** What the cart's goods cost, promotions taken off. */
    fun goods(cart: Cart): Long = cart.entries.sumOf { cents(it.product.obj("price")) * it.quantity - promotionDiscount(it) }

    /** The promotions the cart could still get: free shipping above FREE_SHIPPING, and each missed multi-buy. */
    private fun incentives(cart: Cart, goods: Long): List<Map<String, Any?>> {
        if (cart.entries.isEmpty()) return emptyList()
        val shipping = if (goods < FREE_SHIPPING) listOf(mapOf(
            "code" to "free-shipping", "title" to "Gratis verzending", "priority" to 10, "freeShippingMessage" to true,
            "messages" to listOf("Nog " + price(FREE_SHIPPING - goods)["formattedValue"] + " tot gratis verzending"),
        )) else emptyList()
        val missed = cart.entries.filter { e -> promotionOf(e)?.let { e.quantity < it.get("every").asLong } == true }.map { e ->
            mapOf("code" to promotionOf(e)!!.str("code"), "title" to promotionOf(e)!!.str("title"), "priority" to 5, "freeShippingMessage" to false)
        }
        return shipping + missed
    }

    private fun promotionOf(entry: Entry): JsonObject? = promotions.firstOrNull { it.str("product") == entry.product.str("code") }

    /** The promotion's percentage off each full group of its items. */
    private fun promotionDiscount(entry: Entry): Long {
        val promotion = promotionOf(entry) ?: return 0
        val every = promotion.get("every").asLong
        return entry.quantity / every * Math.round(cents(entry.product.obj("price")) * promotion.get("percentOff").asDouble / 100)
    }

    /** An entry with a full group has the promotion applied; one without is told how many more it needs. */
    private fun promotionState(entry: Entry): Map<String, Any?> {
        val promotion = promotionOf(entry) ?: return emptyMap()
        val every = promotion.get("every").asLong
        return if (entry.quantity >= every) {
            mapOf("appliedPromotions" to listOf(mapOf("code" to promotion.str("code"), "description" to promotion.str("title"), "message" to promotion.str("title"))))
        } else {
            mapOf("missedOfferMessages" to listOf(mapOf(
                "code" to promotion.str("code"), "title" to promotion.str("title"),
                "messages" to listOf("Neem er nog ${every - entry.quantity} voor ${promotion.str("title")}"),
            )))
        }
    }

    /** Adds [quantity] of [product] to its entry, up to the product's maxOrderQuantity. */
    private fun add(cart: Cart, product: JsonObject, quantity: Long): Map<String, Any?> {
        val entry = cart.entries.firstOrNull { it.product.str("code") == product.str("code") } ?: Entry(product, 0).also { cart.entries += it }
        val before = entry.quantity
        entry.quantity = capped(product, before + quantity)
        return modification(cart, entry, entry.quantity - before, quantity)
    }

    /** Sets an entry's quantity, up to the product's maxOrderQuantity; 0 removes the entry. */
    private fun set(cart: Cart, entry: Entry, quantity: Long): Map<String, Any?> {
        val before = entry.quantity
        entry.quantity = capped(entry.product, quantity)
        val modification = modification(cart, entry, entry.quantity - before, quantity - before)
        if (entry.quantity == 0L) cart.entries -= entry
        return modification
    }

    private fun capped(product: JsonObject, quantity: Long): Long =
        product.get("maxOrderQuantity")?.asLong?.takeIf { it > 0 }?.let { minOf(quantity, it) } ?: quantity

    private fun modification(cart: Cart, entry: Entry, added: Long, asked: Long) = mapOf(
        "statusCode" to if (added < asked) "maxOrderQuantityExceeded" else "success",
        "quantity" to entry.quantity,
        "quantityAdded" to added,
        "entry" to entry(cart.entries.indexOf(entry), entry),
    )

    private fun entryAt(cart: Cart, number: Int?): Entry = number?.let { cart.entries.getOrNull(it) }
        ?: throw Refused(cartError(400, "notFound", number.toString(), "Entry not found", "CartEntryError", "entry"))

    private fun body(call: Call): JsonObject = JsonParser.parseString(call.body).asJsonObject

    private fun product(entry: JsonObject): JsonObject {
        val code = entry.obj("product")?.str("code").orEmpty()
        val product = catalog.find(code) ?: throw Refused(occError(400, "UnknownIdentifierError", "Product with code '$code' not found!"))
        if (product.get("purchasable")?.asBoolean == false) throw Refused(cartError(400, "unavailable", code, "Product '$code' cannot be bought", "CartEntryError", "product"))
        return product
    }

    private fun quantity(entry: JsonObject): Long = entry.get("quantity")?.asLong ?: 1

    private fun voucher(voucher: JsonObject) = mapOf(
        "code" to voucher.str("code"), "voucherCode" to voucher.str("code"),
        "name" to voucher.str("name"), "description" to voucher.str("description"),
    )
}

/** Goods of at least this many cents ship free. */
internal const val FREE_SHIPPING = 2000L

/** Home delivery of fewer goods costs this many cents. */
internal const val HOME_DELIVERY = 295L

/** A cart error as the API gives it, with the reason and subject the app reads ("notFound"). */
internal fun cartError(status: Int, reason: String, subject: String, message: String, type: String = "CartError", subjectType: String = "cart") =
    Reply(status, mapOf("errors" to listOf(
        mapOf("type" to type, "reason" to reason, "subject" to subject, "subjectType" to subjectType, "message" to message),
    )))
