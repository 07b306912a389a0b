/*
 * Stand-in for the shop's baby-club account paths (served by stubs.server.ShopServer): the signed-in
 * user's children and pregnancy under personalInformation, changed by a patch of the profile or by
 * the children list set at once.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

class Family(private val users: Users) {

    /**
     * PATCH users/{userId}: the body's fields are merged into the profile (objects field by field,
     * everything else replaced); children get an id and their gender as {"code"}. 200 without a body.
     */
    fun patch(call: Call): Reply {
        val user = users.find(users.resolve(call))!!
        val body = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        merge(user, body)
        user.obj("personalInformation")?.let { info -> info.get("children")?.takeIf { it.isJsonArray }?.let { info.add("children", children(it.asJsonArray)) } }
        return Reply(200, null)
    }

    /**
     * POST or PUT users/{userId}/children ({"children":[...]}): the user's children become the
     * body's list. 400 ValidationError without a list or for a child without a date of birth.
     */
    fun setChildren(call: Call): Reply {
        val user = users.find(users.resolve(call))!!
        val list = JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject.get("children")
            ?.takeIf { it.isJsonArray }?.asJsonArray ?: return occError(400, "ValidationError", "children is required")
        if (list.any { !it.isJsonObject || it.asJsonObject.str("dateOfBirth").isBlank() }) {
            return occError(400, "ValidationError", "Every child needs a date of birth")
        }
        val info = user.obj("personalInformation") ?: JsonObject().also { user.add("personalInformation", it) }
        info.add("children", children(list))
        return Reply(200, null)
    }

    private fun children(list: JsonArray) = JsonArray().apply {
        list.map { it.asJsonObject.deepCopy() }.forEach { child ->
            if (child.str("id").isBlank()) child.addProperty("id", UUID.randomUUID().toString())
            child.get("gender")?.takeIf { it.isJsonPrimitive }?.let { code -> child.add("gender", JsonObject().apply { add("code", code) }) }
            add(child)
        }
    }

    private fun merge(target: JsonObject, patch: JsonObject) {
        patch.entrySet().forEach { (key, value: JsonElement) ->
            val old = target.get(key)
            if (value.isJsonObject && old != null && old.isJsonObject) merge(old.asJsonObject, value.asJsonObject) else target.add(key, value.deepCopy())
        }
    }
}
