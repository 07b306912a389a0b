/*
 * Stand-in for the shop's checkout delivery API (served by stubs.server.ShopServer): the cart's
 * delivery address, the delivery modes it offers (home delivery costs 2.95 below FREE_SHIPPING of goods,
 * pickup in a store is free), choosing one, and the home-delivery slots of the next three days for
 * a Dutch postal code (morning free, evening 1.00), and the stores where the cart can be picked up
 * (the store finder's stores; pickup in one of them is chosen with its storeId).
 */
package stubs.server

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Delivery(private val carts: Carts, private val stores: Stores) {

    /** POST addresses/delivery, body the address fields: the cart's delivery address. */
    fun createAddress(call: Call): Reply {
        val cart = carts.find(call)
        val body = JsonParser.parseString(call.body).asJsonObject
        val postalCode = body.str("postalCode")
        if (postalCode.isNullOrBlank() || body.str("line1").isNullOrBlank())
            return occError(400, "ValidationError", "postalCode and line1 are required")
        val address = body.entrySet().associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value }
            .plus("id" to "address-${cart.code}")
        cart.deliveryAddress = address
        // a new address has other slots: a booked slot is dropped
        cart.deliverySlot = null
        return Reply(201, address)
    }

    /** GET deliverymodes: the modes the cart can have, priced from its goods. */
    fun modes(call: Call): Reply = Reply(200, modes(carts.find(call)))

    /** PUT deliverymode?deliveryModeId=, body {deliverySlot}: a home-delivery slot must be one offered at the address. */
    fun setMode(call: Call): Reply {
        val cart = carts.find(call)
        val mode = modes(cart).firstOrNull { it["code"] == call.query["deliveryModeId"] }
            ?: return occError(400, "UnsupportedDeliveryModeError", "Delivery mode '${call.query["deliveryModeId"]}' is not available for this cart")
        val body = call.body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        val slot = body?.str("deliverySlot")?.takeIf { it.isNotEmpty() }
        val storeId = body?.str("storeId")?.takeIf { it.isNotEmpty() }
        if (storeId != null && (mode["code"] != "PICKUP_IN_STORE" || !stores.exists(storeId)))
            return occError(400, "UnknownIdentifierError", "Store with name '$storeId' not found")
        val booked = (carts.deliveryAddress(cart)?.get("postalCode") as String?)?.let(::slots)?.firstOrNull { it["code"] == slot }
        if (slot != null && (mode["code"] != "HOME" || booked == null))
            return occError(400, "DeliverySlotError", "Delivery slot '$slot' is not available")
        cart.deliveryMode = mode
        cart.deliverySlot = booked
        cart.pickupStore = storeId?.let(stores::find)
        return Reply(200, null)
    }

    /** GET clickandcollect/stores: the stores the cart can be picked up in, found as the store finder finds them. */
    fun pickupStores(call: Call): Reply {
        carts.find(call)
        return stores.search(call)
    }

    /** GET deliverymodes/{deliveryMode}/deliveryslots/{postalCode}: only home delivery has slots. */
    fun slots(call: Call): Reply {
        carts.find(call)
        if (call.params["deliveryMode"] != "HOME") return Reply(200, emptyList<Any>())
        return Reply(200, slots(call.params.getValue("postalCode")))
    }

    private fun modes(cart: Carts.Cart): List<Map<String, Any?>> {
        return listOf(
            mapOf("code" to "HOME", "type" to "HOME", "name" to "Thuisbezorgd", "deliveryCost" to price(if (carts.goods(cart) >= FREE_SHIPPING) 0 else HOME_DELIVERY)),
            mapOf("code" to "PICKUP_IN_STORE", "type" to "PICKUP_IN_STORE", "name" to "Ophalen in de winkel", "deliveryCost" to price(0)),
        )
    }

    private fun slots(postalCode: String): List<Map<String, Any?>> {
        if (!Regex("[1-9][0-9]{3} ?[A-Za-z]{2}").matches(postalCode.trim())) return emptyList()
        val day = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        return (1..3).flatMap {
            day.add(Calendar.DAY_OF_MONTH, 1)
            val date = format.format(day.time)
            listOf(
                mapOf("code" to "$date-0900", "date" to date, "from" to "09:00", "to" to "13:00", "available" to true, "price" to price(0)),
                mapOf("code" to "$date-1800", "date" to date, "from" to "18:00", "to" to "22:00", "available" to true, "price" to price(100)),
            )
        }
    }
}
