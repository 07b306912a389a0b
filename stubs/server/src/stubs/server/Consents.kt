/*
 * Stand-in for the shop's consent API (served by stubs.server.ShopServer): the marketing consent
 * templates in one group, each user's answers kept in memory (none given until the user saves).
 */
package stubs.server

import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap

class Consents(private val users: Users) {

    private val answers = ConcurrentHashMap<String, MutableMap<String, Boolean>>()

    /** GET users/{userId}/consentgroups: the templates with the user's current answer, if any. */
    fun groups(call: Call): Reply =
        Reply(200, mapOf("consentGroups" to listOf(mapOf("id" to "MARKETING", "title" to "Nieuws en aanbiedingen",
            "consentTemplateGroup" to mapOf("id" to "MARKETING", "name" to "Nieuws en aanbiedingen", "description" to "Kies hoe we je op de hoogte houden."),
            "consentTemplate" to templates(call)))))

    /** GET users/{userId}/consenttemplates: the same templates, ungrouped. */
    fun templatesOf(call: Call): Reply = Reply(200, mapOf("consentTemplates" to templates(call)))

    private fun templates(call: Call): List<Map<String, Any?>> {
        val given = answers[users.resolve(call)!!].orEmpty()
        return TEMPLATES.map { (id, name) ->
            mapOf("id" to id, "name" to name, "version" to 1, "currentConsent" to given[id]?.let { mapOf("active" to it) })
        }
    }

    /** POST users/{userId}/consents: stores the answer of each known template sent; 400 for an unknown one. */
    fun update(call: Call): Reply {
        val uid = users.resolve(call)!!
        val sent = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject.arr("consentTemplates").map { it.asJsonObject }
        val unknown = sent.map { it.str("id") }.firstOrNull { id -> TEMPLATES.none { it.first == id } }
        if (unknown != null) return occError(400, "ValidationError", "Unknown consent template '$unknown'")
        val given = answers.getOrPut(uid) { ConcurrentHashMap() }
        sent.forEach { t -> t.obj("currentConsent")?.get("active")?.takeIf { !it.isJsonNull }?.let { given[t.str("id")] = it.asBoolean } }
        // the newsletter answer is the user's newsletterSubscriber, as the user and the cart tell it
        given["NEWSLETTER_SUBSCRIPTION"]?.let { users.find(uid)?.addProperty("newsletterSubscriber", it) }
        return Reply(200, mapOf("consentTemplates" to sent))
    }

    companion object {
        private val TEMPLATES = listOf(
            "NEWSLETTER_SUBSCRIPTION" to "Nieuwsbrief",
            "OFFERS_SUBSCRIPTION" to "Persoonlijke aanbiedingen",
            "INTERNAL_EMAIL" to "E-mail over je bestellingen",
        )
    }
}
