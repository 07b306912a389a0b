/*
 * Stand-in for the shop's personal offers (served by stubs.server.ShopServer): the offers of each
 * user in stubs/server/data/offers.json, grouped by offer category.
 */
package stubs.server

import com.google.gson.JsonObject

class Offers(private val users: Users, private val offers: JsonObject) {

    /** GET users/{userId}/offers: the signed-in user's offer categories; none for a user without offers. */
    fun get(call: Call): Reply {
        val uid = users.resolve(call)!!
        return Reply(200, mapOf("offers" to offers.arr(uid)))
    }

    /** POST users/{userId}/offers/{offerNumber}/activation: marks the user's offer activated; 404 for an unknown number. */
    fun activate(call: Call): Reply {
        val uid = users.resolve(call)!!
        val number = call.params.getValue("offerNumber")
        val offer = offers.arr(uid).map { it.asJsonObject }.flatMap { it.arr("categoryOffers").map { o -> o.asJsonObject } }
            .find { it.str("number") == number }
            ?: return occError(404, "UnknownIdentifierError", "Offer with number '$number' not found!")
        offer.addProperty("activated", true)
        return Reply(200, null)
    }
}
