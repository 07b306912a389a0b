/*
 * Stand-in for Gardetor's analytics service (served by stubs.server.ShopServer under
 * /gardetor-analytics/): keeps every posted event, answers 204.
 */
package stubs.server

import com.google.gson.JsonParser

class GardetorAnalytics {

    /** The posted events, oldest first. */
    val events = mutableListOf<com.google.gson.JsonElement>()

    fun post(call: Call): Reply {
        events += JsonParser.parseString(call.body)
        return Reply(204, null)
    }
}
