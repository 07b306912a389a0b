/*
 * Stand-in for the shop's user API (served by stubs.server.ShopServer): whom a path's {userId}
 * names, and the signed-in user's profile from stubs/server/data/users.json.
 */
package stubs.server

import com.google.gson.JsonObject

class Users(private val users: List<JsonObject>) {

  fun find(uid: String?): JsonObject? = users.firstOrNull { it.str("uid").equals(uid, ignoreCase = true) }

  /**
   * The uid a path's {userId} names: "current" or the signed-in user's own uid. Where [guest] is
   * true, "anonymous" names a guest (null). Without a login 401, another user's id 403.
   */
  fun resolve(call: Call, guest: Boolean = false): String? {
    val id = call.params.getValue("userId")
    if (guest && id == "anonymous") return null
    val uid = call.uid ?: throw Refused(occError(401, "UnauthorizedError", "Full authentication is required to access this resource"))
    if (id != "current" && !id.equals(uid, ignoreCase = true)) throw Refused(occError(403, "AccessDeniedError", "Access is denied"))
    return uid
  }

  /** GET users/{userId}: the profile without the password; the login name is also the email. */
  fun user(call: Call): Reply {
    val user = find(resolve(call))!!.deepCopy().apply { remove("password") }
    user.addProperty("email", user.str("uid"))
    user.addProperty("displayUid", user.str("uid"))
    return Reply(200, user)
  }
}
