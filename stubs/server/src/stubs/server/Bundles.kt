/*
 * Stand-in for the Gardetor bundle service (served by stubs.server.ShopServer under gardetor/{lang}/, the
 * GardetorBaseUrl of the remote config): the products offered with a product (seeded in bundles.json) and the
 * variant feed of products (the catalog's products have no colour or size variants).
 */
package stubs.server

import com.google.gson.JsonObject

class Bundles(seed: JsonObject, private val catalog: Catalog) {

    /** Product code -> the codes offered with it, one list per accessory (its first code is the accessory). */
    private val accessories: Map<String, List<List<String>>> =
        seed.entrySet().associate { (code, lists) -> code to lists.asJsonArray.map { list -> list.asJsonArray.map { it.asString } } }

    /**
     * GET bundles/pdp?skus=: without `type`, the bundle models of each known product that has accessories; with
     * type=options, the variant feed of each product the catalog holds.
     */
    fun pdp(call: Call): Reply {
        val skus = call.query["skus"].orEmpty().split(',').filter { it.isNotEmpty() }
        return if (call.query["type"] == "options") {
            Reply(200, skus.filter { catalog.find(it) != null }.associateWith { emptyList<Any>() })
        } else {
            Reply(200, skus.mapNotNull { sku ->
                accessories[sku]?.filter { list -> list.all { catalog.find(it) != null } }
                    ?.let { sku to listOf(mapOf("accessories" to it, "messages" to emptyList<String>())) }
            }.toMap())
        }
    }
}
