/*
 * Stand-in for the shop's user API (served by stubs.server.ShopServer): whom a path's {userId}
 * names, and the signed-in user's profile from stubs/server/data/users.json.
 */
package stubs.server

import com.google.gson.JsonObject

class Users(seed: List<JsonObject>) {
    private val users = java.util.concurrent.CopyOnWriteArrayList(seed)

    /** Accounts made so far, seed included: a new one is numbered by it, so no number comes back after a deletion. */
    private val made = java.util.concurrent.atomic.AtomicInteger(seed.size)

    fun find(uid: String?): JsonObject? = users.firstOrNull { it.str("uid").equals(uid, ignoreCase = true) }

    fun byCustomerId(id: String): JsonObject? = users.firstOrNull { it.str("customerId") == id }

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

    /** GET users/{userId}: the profile without the password; the login name is also the email; the age from the birth date. */
    fun user(call: Call): Reply {
        val user = find(resolve(call))!!.deepCopy().apply { remove("password") }
        user.addProperty("email", user.str("uid"))
        user.addProperty("displayUid", user.str("uid"))
        // the age, in whole years, from a birth date (yyyy-MM-dd) the profile holds
        runCatching { java.time.Period.between(java.time.LocalDate.parse(user.str("birthDate")), java.time.LocalDate.now()).years }
            .onSuccess { user.addProperty("age", it) }
        return Reply(200, user)
    }

    /**
     * POST users (a guest registers): the body's uid (the e-mail) and password make a new account
     * with the body's other fields (the gender code as {"code"}); a member (loyaltyInformation.loyaltyOptions other than NO_LOYALTY)
     * gets the next card number. 400 DuplicateUidError for a uid already registered, 400
     * ValidationError without uid or password.
     */
    fun register(call: Call): Reply {
        val body = com.google.gson.JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val uid = body.str("uid")
        if (uid.isBlank() || body.str("password").isBlank()) return occError(400, "ValidationError", "uid and password are required")
        if (find(uid) != null) return occError(400, "DuplicateUidError", "Er bestaat al een account met $uid")
        val number = made.getAndIncrement()
        val user = body.deepCopy().apply {
            addProperty("customerId", (1_000_001 + number).toString())
            addProperty("name", "${str("firstName")} ${str("lastName")}".trim())
            // sent as a code, kept as the API shows it: {"code"}
            str("gender").takeIf { it.isNotEmpty() }?.let { code -> add("gender", JsonObject().apply { addProperty("code", code) }) }
            val loyalty = obj("loyaltyInformation")
            if (loyalty != null && loyalty.str("loyaltyOptions") != "NO_LOYALTY") {
                loyalty.addProperty("cardNumber", (2_600_000_000_000L + number).toString())
            }
        }
        users += user
        return Reply(201, user.deepCopy().apply { remove("password"); addProperty("displayUid", uid) })
    }

    /**
     * PUT users/{userId}/login ({"newLogin", "password"}): with the user's own password, the login name
     * (the e-mail) becomes newLogin; the old one no longer signs in. 400 PasswordMismatchError for a
     * wrong password, ValidationError without newLogin, DuplicateUidError for a registered one.
     */
    fun changeLogin(call: Call): Reply {
        val user = find(resolve(call))!!
        val body = com.google.gson.JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val newLogin = body.str("newLogin")
        if (body.str("password") != user.str("password")) return occError(400, "PasswordMismatchError", "Wachtwoord onjuist")
        if (newLogin.isBlank()) return occError(400, "ValidationError", "newLogin is required")
        if (find(newLogin) != null) return occError(400, "DuplicateUidError", "Er bestaat al een account met $newLogin")
        user.addProperty("uid", newLogin)
        return Reply(200, null)
    }

    /** PUT users/{userId}/password ({"old", "new"}): 400 PasswordMismatchError when old is not the user's password. */
    fun changePassword(call: Call): Reply {
        val user = find(resolve(call))!!
        val body = com.google.gson.JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        if (body.str("old") != user.str("password")) return occError(400, "PasswordMismatchError", "Wachtwoord onjuist")
        if (body.str("new").isBlank()) return occError(400, "ValidationError", "new is required")
        user.addProperty("password", body.str("new"))
        return Reply(200, null)
    }

    /** DELETE users/{userId}: the account is gone; its login no longer signs in. */
    fun delete(call: Call): Reply {
        users.remove(find(resolve(call)))
        return Reply(200, null)
    }

    /** Reset tokens asked for, by user id: a known address gets one, an unknown one is answered alike. */
    val resetTokens = java.util.concurrent.ConcurrentHashMap<String, String>()

    /**
     * POST forgottenpasswordtokens ({"userId"} or ?userId=): 202 whether or not the address is
     * registered (the answer tells nobody which addresses exist); a registered one gets a token, as
     * the mail would carry. 400 ValidationError without a userId.
     */
    fun forgottenPassword(call: Call): Reply {
        val body = com.google.gson.JsonParser.parseString(call.body.ifBlank { "{}" }).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        val uid = body.str("userId").ifEmpty { call.query["userId"].orEmpty() }
        if (uid.isBlank()) return occError(400, "ValidationError", "userId is required")
        find(uid)?.let { resetTokens[it.str("uid")] = java.util.UUID.randomUUID().toString() }
        return Reply(202, null)
    }

    /**
     * POST resetpassword ({"token", "password"}): the token a forgotten-password request gave sets
     * that user's new password and is used up. 400 InvalidTokenError for an unknown or used token.
     */
    fun resetPassword(call: Call): Reply {
        val body = com.google.gson.JsonParser.parseString(call.body.ifBlank { "{}" }).asJsonObject
        val uid = resetTokens.entries.firstOrNull { it.value == body.str("token") }?.key
            ?: return occError(400, "InvalidTokenError", "Invalid token")
        if (body.str("password").isBlank()) return occError(400, "ValidationError", "password is required")
        find(uid)!!.addProperty("password", body.str("password"))
        resetTokens.remove(uid)
        return Reply(200, null)
    }
}
