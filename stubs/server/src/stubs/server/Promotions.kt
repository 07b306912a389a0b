/*
 * Stand-in for the shop's promotion tiles API (served by stubs.server.ShopServer): the tabs of a
 * tab container, the tab asked for with its categories and their promotion tiles.
 */
package stubs.server

import com.google.gson.JsonObject

class Promotions(private val containers: JsonObject) {

    /**
     * GET promotionTiles/{tabComponentContainerUid}/{tabLink}?categoryContainerUid=&fields=: every tab
     * of the container; only the tab whose link is tabLink (without its slash) carries its categories.
     */
    fun tiles(call: Call): Reply {
        val uid = call.params.getValue("tabComponentContainerUid")
        val tabs = containers.get(uid)?.takeIf { it.isJsonArray }?.asJsonArray
            ?: return occError(404, "CMSItemNotFoundError", "Cannot find component with uid '$uid'")
        val link = call.params.getValue("tabLink")
        return Reply(200, mapOf("tabs" to tabs.map { it.asJsonObject }.map { tab ->
            if (tab.str("localizedUrlLink").trim('/') == link) tab
            else JsonObject().apply { listOf("title", "localizedUrlLink", "enableCategoryView").forEach { add(it, tab.get(it)) } }
        }))
    }
}
