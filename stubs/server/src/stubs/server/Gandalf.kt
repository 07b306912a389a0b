/*
 * Stand-in for the shop's CMS (served by stubs.server.ShopServer): the pages of
 * stubs/server/data/gandalf/{page}.json at /gandalf/{page}.json, as the app's Gandalf*Url settings
 * name them. A component's gandalfProducts are product codes in the data file and are answered as
 * the catalog's products. Single components (such as a personal-offer category) are answered by uid
 * at cms/components/{componentId} from stubs/server/data/components.json.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class Gandalf(private val dir: File, private val catalog: Catalog, private val components: List<JsonObject> = emptyList()) {

    /** Pages (file names such as "home.json") that answer 500, for tests of the app's fallback. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun page(call: Call): Reply {
        val name = call.params.getValue("page")
        if (name in failing) return occError(500, "ServerError", "The CMS failed to render $name")
        val file = File(dir, name).takeIf { name.endsWith(".json") && !name.contains("..") && it.isFile }
            ?: return occError(404, "CMSItemNotFoundError", "No CMS page $name")
        val page = JsonParser.parseString(file.readText()).asJsonObject
        page.arr("components").forEach { fillProducts(it.asJsonObject) }
        return Reply(200, page)
    }

    /** GET cms/components/{componentId}: the component of that uid; 404 for an unknown one. */
    fun component(call: Call): Reply {
        val uid = call.params.getValue("componentId")
        return components.find { it.str("uid") == uid }?.let { Reply(200, it) }
            ?: occError(404, "CMSItemNotFoundError", "Cannot find component with uid '$uid'")
    }

    /** GET cms/components?componentIds=a,b: the components of those uids that exist, in that order. */
    fun components(call: Call): Reply =
        Reply(200, mapOf("component" to call.query["componentIds"].orEmpty().split(',').mapNotNull { id -> components.find { it.str("uid") == id } }))

    private fun fillProducts(component: JsonObject) {
        val codes = component.arr("gandalfProducts")
        if (codes.size() == 0) return
        component.add("gandalfProducts", JsonArray().apply {
            codes.mapNotNull { catalog.find(it.asString) }.forEach { add(it) }
        })
    }
}
