/*
 * Stand-in for the shop's forms API (served by stubs.server.ShopServer): the server-driven forms
 * from stubs/server/data/forms.json, and the check of one step against its fields' constraints.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject

class Forms(private val forms: List<JsonObject>, private val users: Users) {

    private fun find(id: String): JsonObject =
        forms.firstOrNull { it.str("id") == id } ?: throw Refused(occError(404, "UnknownIdentifierError", "Form $id not found"))

    /** GET forms/{formId}: the form without its id. */
    fun form(call: Call): Reply = Reply(200, find(call.params.getValue("formId")).deepCopy().apply { remove("id") })

    /**
     * POST forms/{formId}/steps/{index}: each field of the step is checked against its constraints
     * (required: not blank nor an unticked false; regex: the whole value matches), each read where its dtoFields put it, a uid also against the registered users.
     * 200 without a body when all hold, else 400 with one ValidationError per broken rule.
     */
    fun validateStep(call: Call): Reply {
        val steps = find(call.params.getValue("formId")).arr("steps")
        val step = call.params.getValue("index").toIntOrNull()?.takeIf { it in 0 until steps.size() }?.let { steps[it].asJsonObject }
            ?: throw Refused(occError(404, "UnknownIdentifierError", "No such step"))
        @Suppress("UNCHECKED_CAST")
        val data = (Gson().fromJson(call.body.ifBlank { "{}" }, Map::class.java) as Map<String, Any?>)
        val errors = mutableListOf<Map<String, String>>()
        step.arr("fields").map { it.asJsonObject }.forEach { field ->
            val name = field.str("name")
            // the app sends the step's DTO: a field with dtoFields is found at its first path (a.b = {"a":{"b":..}})
            val path = field.arr("dtoFields").firstOrNull()?.asString ?: name
            val value = path.split('.').fold<String, Any?>(data) { map, key -> (map as? Map<*, *>)?.get(key) }?.toString().orEmpty()
            field.arr("constraints").map { it.asJsonObject }.forEach { rule ->
                val broken = when (rule.str("type")) {
                    "required" -> value.isBlank() || value == "false"
                    "regex" -> value.isNotBlank() && !Regex(rule.obj("parameters")?.str("regex").orEmpty()).matches(value)
                    else -> false
                }
                if (broken) errors += mapOf("type" to "ValidationError", "subject" to name, "reason" to rule.str("type"), "message" to rule.str("message"))
            }
            if (name == "uid" && value.isNotBlank() && users.find(value) != null) {
                errors += mapOf("type" to "ValidationError", "subject" to name, "reason" to "duplicate", "message" to "Dit e-mailadres is al geregistreerd")
            }
        }
        return if (errors.isEmpty()) Reply(200, null) else Reply(400, mapOf("errors" to errors))
    }
}
