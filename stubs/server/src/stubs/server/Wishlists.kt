/*
 * Stand-in for the shop's wishlist API (served by stubs.server.ShopServer): each signed-in user's
 * wishlist of products, in the order they were added.
 */
package stubs.server

import com.google.gson.JsonObject

class Wishlists(private val users: Users, private val catalog: Catalog) {

    private class Added(val product: JsonObject, val date: String)

    private val lists = HashMap<String, LinkedHashMap<String, Added>>()

    private fun of(call: Call) = lists.getOrPut(users.resolve(call)!!) { LinkedHashMap() }

    fun get(call: Call) = Reply(200, mapOf("entries" to of(call).values.mapIndexed { i, added ->
        mapOf("entryNumber" to i, "product" to added.product, "addedDate" to added.date)
    }))

    /** POST wishlist/entries?productCode=: a product already there stays where it is. */
    fun add(call: Call): Reply {
        val list = of(call)
        val code = call.query["productCode"].orEmpty()
        val product = catalog.find(code) ?: return occError(400, "UnknownIdentifierError", "Product with code '$code' not found!")
        list.getOrPut(code) { Added(product, timestamp()) }
        return Reply(200, null)
    }

    fun remove(call: Call): Reply {
        of(call).remove(call.params.getValue("productCode"))
        return Reply(200, null)
    }
}
