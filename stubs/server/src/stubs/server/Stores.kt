/*
 * Stand-in for the shop's store finder (served by stubs.server.ShopServer): the seeded stores of
 * stubs/server/data/stores.json near a position or around a place searched by name (nearest first), and a store by id.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Stores(private val stores: List<JsonObject>) {

    /**
     * POST users/{userId}/addresses/verification, body an address's postalCode and line2 (house number): the street
     * and town of that postal code (where a store stands) with the number given; no suggestion for another postal code.
     */
    fun verifyAddress(call: Call): Reply {
        val body = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val postalCode = body.str("postalCode").filterNot { it.isWhitespace() }.uppercase()
        if (postalCode.isEmpty()) return occError(400, "ValidationError", "postalCode is required")
        val found = stores.mapNotNull { it.obj("address") }.firstOrNull { it.str("postalCode").filterNot { c -> c.isWhitespace() }.uppercase() == postalCode }
        val suggested = found?.let { a ->
            listOf(mapOf("line1" to a.str("line1").substringBeforeLast(' '), "line2" to body.str("line2"), "postalCode" to a.str("postalCode"),
                "town" to a.str("town"), "country" to a.get("country")))
        }.orEmpty()
        return Reply(200, mapOf("decision" to if (found == null) "REJECT" else "ACCEPT", "suggestedAddresses" to suggested))
    }

    /**
     * GET stores?latitude&longitude[&radius] (metres) or ?query= (a place: name, town or postal code,
     * placed where the stores it names stand; the stores within radius of it, PLACE_RADIUS if none is
     * given), nearest first, in a country if one is given; paged by currentPage and pageSize.
     */
    fun search(call: Call): Reply {
        val latitude = call.query["latitude"]?.toDoubleOrNull()
        val longitude = call.query["longitude"]?.toDoubleOrNull()
        val radius = call.query["radius"]?.toDoubleOrNull()
        val text = call.query["query"].orEmpty().trim().lowercase()
        val country = call.query["country"].orEmpty()
        val inCountry = stores
            .filter { country.isEmpty() || it.obj("address")?.obj("country")?.str("isocode").equals(country, ignoreCase = true) }
        // A place searched by text is where the stores it names stand (their midpoint); its stores are those around it.
        val place = inCountry
            .filter { s -> text.isNotEmpty() && listOf(s.str("displayName"), s.obj("address")?.str("town"), s.obj("address")?.str("postalCode")).any { it.orEmpty().lowercase().contains(text) } }
            .map { it.obj("geoPoint")!! }
            .takeIf { it.isNotEmpty() }
            ?.let { points -> points.map { it.get("latitude").asDouble }.average() to points.map { it.get("longitude").asDouble }.average() }
        if (text.isNotEmpty() && place == null) return Reply(200, mapOf("stores" to emptyList<Any>()))
        val centre = place ?: if (latitude != null && longitude != null) latitude to longitude else null
        val limit = radius ?: PLACE_RADIUS.takeIf { place != null }
        val found = inCountry
            .map { it to centre?.let { (lat, lng) -> distance(it, lat, lng) } }
            .filter { (_, metres) -> limit == null || metres == null || metres <= limit }
            .sortedBy { it.second ?: 0.0 }
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val currentPage = call.query["currentPage"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return Reply(200, mapOf("stores" to found.drop(currentPage * pageSize).take(pageSize).map { (store, metres) ->
            json(store).apply { metres?.let { addProperty("formattedDistance", dutch("%.1f km", it / 1000)) } }
        }))
    }

    /** Whether a store has this name (its id). */
    fun exists(id: String): Boolean = stores.any { it.str("name") == id }

    /** The store of this name (its id). */
    fun find(id: String): JsonObject? = stores.firstOrNull { it.str("name") == id }

    /** GET stores/{storeId}: the store of that name; 404 for an unknown one. */
    fun store(call: Call): Reply {
        val id = call.params.getValue("storeId")
        return stores.firstOrNull { it.str("name") == id }?.let { Reply(200, json(it)) }
            ?: occError(404, "UnknownIdentifierError", "Store with name '$id' not found")
    }

    /** The store with its week's openingHours, from the data's "hours" per Dutch weekday (none = closed). */
    private fun json(store: JsonObject): JsonObject = store.deepCopy().apply {
        val hours = store.obj("hours")
        remove("hours")
        val days = JsonArray()
        WEEKDAYS.forEach { day ->
            val times = hours?.str(day).orEmpty().split('-')
            days.add(JsonObject().apply {
                addProperty("weekDay", day)
                addProperty("closed", times.size != 2)
                if (times.size == 2) {
                    add("openingTime", JsonObject().apply { addProperty("formattedHour", times[0]) })
                    add("closingTime", JsonObject().apply { addProperty("formattedHour", times[1]) })
                }
            })
        }
        add("openingHours", JsonObject().apply { add("weekDayOpeningList", days) })
    }

    /** Metres along the earth's surface from the store to the point. */
    private fun distance(store: JsonObject, latitude: Double, longitude: Double): Double {
        val point = store.obj("geoPoint")!!
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(point.get("latitude").asDouble)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(point.get("longitude").asDouble - longitude)
        val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(h))
    }

    companion object {
        /** Metres around a place searched by text within which its stores are found. */
        private const val PLACE_RADIUS = 15_000.0
        private val WEEKDAYS = listOf("maandag", "dinsdag", "woensdag", "donderdag", "vrijdag", "zaterdag", "zondag")
    }
}
