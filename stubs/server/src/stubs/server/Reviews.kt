/*
 * Stand-in for the reviews service the app reads and writes product reviews at (served by
 * stubs.server.ShopServer under /powerreviews/): its display service (a product's reviews, with
 * their rating summary, paged, sorted and searched) and its write service (helpful votes and
 * reports), for the merchant and key the app's configuration names.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Reviews(seed: JsonObject, private val merchant: String, private val apiKey: String) {

    /** Product code -> its reviews, as seeded (vote counts change). */
    private val byProduct: Map<String, List<JsonObject>> =
        seed.entrySet().associate { (code, list) -> code to list.asJsonArray.map { it.asJsonObject } }
    private val flags = mutableListOf<JsonObject>()

    /** Reports received, newest last. */
    fun flags(): List<JsonObject> = synchronized(this) { flags.toList() }

    private fun find(ugcId: Int) = byProduct.values.flatten().firstOrNull { it.get("ugc_id")?.asInt == ugcId }

    private fun rating(r: JsonObject) = r.obj("metrics")?.get("rating")?.asInt ?: 0
    private fun helpful(r: JsonObject) = r.obj("metrics")?.get("helpful_votes")?.asInt ?: 0
    private fun created(r: JsonObject) = r.obj("details")?.get("created_date")?.asLong ?: 0L

    /** GET m/{merchant}/l/{locale}/product/{code}/reviews?apikey=&paging.from=&paging.size=&sort=&search= */
    fun display(call: Call): Reply = synchronized(this) {
        if (call.params["merchant"] != merchant || call.query["apikey"] != apiKey) {
            return Reply(403, mapOf("message" to "Unknown merchant or key"))
        }
        val code = call.params.getValue("code")
        val all = byProduct[code].orEmpty()
        val text = call.query["search"]?.trim()?.lowercase()?.ifEmpty { null }
        val found = all.filter { r ->
            text == null || listOf("headline", "comments").any { r.obj("details")?.str(it)?.lowercase()?.contains(text) == true }
        }
        val sorted = when (call.query["sort"]) {
            "Oldest" -> found.sortedBy(::created)
            "HighestRating" -> found.sortedByDescending(::rating)
            "LowestRating" -> found.sortedBy(::rating)
            "MostHelpful" -> found.sortedByDescending(::helpful)
            "MediaSort" -> found.sortedByDescending { it.arr("media").size() }
            else -> found.sortedByDescending(::created)
        }
        val from = call.query["paging.from"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val size = call.query["paging.size"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val page = sorted.drop(from).take(size)
        val ratings = all.map(::rating)
        val rollup = mapOf(
            "rating_count" to all.size,
            "average_rating" to if (all.isEmpty()) 0.0 else ratings.average(),
            "recommended_ratio" to if (all.isEmpty()) 0.0 else all.count { it.obj("details")?.str("bottom_line") == "Yes" }.toDouble() / all.size,
            "rating_histogram" to (1..5).map { stars -> ratings.count { it == stars } },
        )
        Reply(200, mapOf(
            "paging" to mapOf(
                "total_results" to sorted.size,
                "pages_total" to (sorted.size + size - 1) / size,
                "page_size" to size,
                "current_page_number" to from / size + 1,
            ),
            "results" to listOf(mapOf("page_id" to code, "rollup" to rollup, "reviews" to page)),
        ))
    }

    /** POST voteugc {vote_type: helpful|unhelpful, ugc_id, page_id}: counts the vote on the review. */
    fun vote(call: Call): Reply = synchronized(this) {
        val body = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject
        if (body.str("page_id") != merchant) return Reply(403, mapOf("message" to "Unknown page"))
        val review = body.get("ugc_id")?.takeIf { it.isJsonPrimitive }?.asInt?.let(::find)
            ?: return Reply(404, mapOf("message" to "Unknown review"))
        val metrics = review.obj("metrics") ?: JsonObject().also { review.add("metrics", it) }
        val field = when (body.str("vote_type")) {
            "helpful" -> "helpful_votes"
            "unhelpful" -> "not_helpful_votes"
            else -> return Reply(400, mapOf("message" to "Unknown vote type"))
        }
        metrics.addProperty(field, (metrics.get(field)?.asInt ?: 0) + 1)
        Reply(200, mapOf("ugc_id" to review.get("ugc_id").asInt))
    }

    /** POST flagugc {ugc_id, page_id, flag_type, flag_email, comment}: keeps the report. */
    fun flag(call: Call): Reply = synchronized(this) {
        val body = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject
        if (body.str("page_id") != merchant) return Reply(403, mapOf("message" to "Unknown page"))
        body.str("ugc_id").toIntOrNull()?.let(::find) ?: return Reply(404, mapOf("message" to "Unknown review"))
        if (body.str("flag_email").isEmpty() || body.str("flag_type").isEmpty()) {
            return Reply(400, mapOf("message" to "A report needs a reason and an e-mail address"))
        }
        flags += body
        Reply(200, mapOf("ugc_id" to body.str("ugc_id")))
    }
}
