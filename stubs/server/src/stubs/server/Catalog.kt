/*
 * Stand-in for the shop's catalog API (served by stubs.server.ShopServer): the category tree,
 * categories and their products, products by code, and the product search, which filters, sorts,
 * pages and counts facets over the seeded products (stubs/server/data/categories.json, products.json).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Catalog(private val data: JsonObject, private val products: List<JsonObject>) {
    private val root = data.obj("root")!!
    private val nodes = HashMap<String, JsonObject>()
    private val parents = HashMap<String, String>()

    init {
        index(root)
    }

    private fun index(node: JsonObject) {
        nodes[node.str("id")] = node
        node.arr("subcategories").forEach {
            parents[it.asJsonObject.str("id")] = node.str("id")
            index(it.asJsonObject)
        }
    }

    /** A category with its subcategories, as deep as the data goes. */
    fun hierarchy(params: Map<String, String>): Reply {
        val catalogId = params["catalogId"]
        if (catalogId != null && (catalogId != data.str("catalogId") || params["catalogVersionId"] != data.str("catalogVersionId"))) {
            return occError(404, "UnknownIdentifierError", "Catalog '$catalogId' version '${params["catalogVersionId"]}' not found")
        }
        val id = params.getValue("id")
        return nodes[id]?.let { Reply(200, tree(it)) } ?: unknownCategory(id)
    }

    private fun tree(node: JsonObject): JsonObject = node.deepCopy().apply {
        addProperty("url", "/c/${node.str("id")}")
        addProperty("categoryCode", node.str("id"))
        add("subcategories", JsonArray().also { list -> node.arr("subcategories").forEach { list.add(tree(it.asJsonObject)) } })
    }

    fun category(code: String): Reply {
        val node = nodes[code] ?: return unknownCategory(code)
        return Reply(200, mapOf("code" to code, "name" to node.str("name"), "url" to "/c/$code",
            "subcategories" to node.arr("subcategories").map { mapOf("code" to it.asJsonObject.str("id"), "name" to it.asJsonObject.str("name")) }))
    }

    /** The products in a category or any of its subcategories, as a bare array. */
    fun categoryProducts(code: String): Reply {
        if (code !in nodes) return unknownCategory(code)
        return Reply(200, products.filter { code in categoryCodes(it) })
    }

    fun find(code: String): JsonObject? = products.firstOrNull { it.str("code") == code || (it.has("offerId") && "offer_" + it.str("offerId") == code) }

    fun product(code: String): Reply = find(code)?.let { Reply(200, withVariants(it)) }
        ?: occError(404, "UnknownIdentifierError", "Product with code '$code' not found!")

    /** GET products?codes=a,b: the known ones of these products, by code. */
    fun products(codes: String): Reply = Reply(200, codes.split(',').mapNotNull { code -> find(code)?.let { code to withVariants(it) } }.toMap())

    /** A product with a baseProduct, with its variantMatrix: the colours (shades) of the products of that base product. */
    private fun withVariants(p: JsonObject): JsonObject {
        val base = p.str("baseProduct").ifEmpty { return p }
        return p.deepCopy().apply {
            add("variantMatrix", Gson().toJsonTree(products.filter { it.str("baseProduct") == base && it.obj("shade") != null }.map {
                val shade = it.obj("shade")!!
                mapOf(
                    "parentVariantCategory" to mapOf("code" to "kleur", "name" to "Kleur"),
                    "variantValueCategory" to mapOf("code" to shade.str("color"), "name" to shade.str("name")),
                    "variantOption" to mapOf("code" to it.str("code")),
                )
            }))
        }
    }

    /**
     * GET selverel/{productCode}: the make-up try-on's shades for a product, the products with a "shade" (name,
     * colour) that share a category below the root with it, each with its colour as the engine's look.
     */
    fun shades(code: String): Reply {
        val asked = categoryCodes(find(code) ?: return product(code)) - root.str("id")
        val shaded = products.filter { p -> p.obj("shade") != null && categoryCodes(p).any { it in asked } }
        return Reply(200, mapOf("products" to shaded.map { p ->
            val shade = p.obj("shade")!!
            val (r, g, b) = shade.str("color").removePrefix("#").chunked(2).map { it.toInt(16) }
            mapOf(
                "code" to p.str("code"), "name" to p.str("name"), "thumbnailImage" to p.arr("images").firstOrNull(),
                "shadeArray" to """[{"colorR":$r,"colorG":$g,"colorB":$b,"colorA":255}]""",
                "variantValuesCategory" to listOf(mapOf("code" to shade.str("color"), "name" to shade.str("name"))),
            )
        }))
    }

    /**
     * GET catalogs/{catalogId}/{catalogVersionId}/brands?codes=a,b: the seeded products' brands of these codes, each with
     * the category "brand_{code}" that its list searches.
     */
    fun brands(codes: String): Reply {
        val wanted = codes.split(',')
        return Reply(200, mapOf("brands" to products.mapNotNull { it.obj("masterBrand") }.distinctBy { it.str("code") }
            .filter { it.str("code") in wanted }
            .map { mapOf("code" to it.str("code"), "name" to it.str("name"), "category" to mapOf("code" to "brand_" + it.str("code"))) }))
    }

    /**
     * query is "text:sort:key:value:key:value..." (text "*" or empty = all); values of one key are
     * alternatives, different keys must all match. The sort parameter wins over the query's sort.
     * With only, just those products are searched (a user's purchased products). A category code
     * "promo_{code}" is a promotion's list: the products whose promotions hold that code; "brand_{code}" a brand's list.
     */
    fun search(call: Call, categoryCode: String?, only: Set<String>? = null): Reply {
        val parts = call.rawQuery["query"].orEmpty().split(':').map(ShopServer::decode)
        val text = parts[0].trim()
        val sort = (call.query["sort"]?.ifEmpty { null } ?: parts.getOrNull(1)).takeIf { s -> SORTS.any { it.first == s } } ?: "relevance"
        val filters = parts.drop(2).chunked(2).filter { it.size == 2 && it[0].isNotEmpty() }.map { it[0] to it[1] }
        val wanted = (filters + listOfNotNull(categoryCode?.ifEmpty { null }?.let { (if (it.startsWith("promo_")) "promotionCategory" else if (it.startsWith("brand_")) "brandCategory" else "category") to it }))
            .groupBy({ it.first }, { it.second })
        val words = text.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() && it != "*" }
        val found = products.filter { p ->
            (only == null || p.str("code") in only) && words.all { it in haystack(p) } && wanted.all { (key, values) -> facetValues(p, key).any { it in values } }
        }
        val sorted = when (sort) {
            "price-asc" -> found.sortedBy { it.obj("price")?.get("value")?.asDouble }
            "price-desc" -> found.sortedByDescending { it.obj("price")?.get("value")?.asDouble }
            "name-asc" -> found.sortedBy { it.str("name").lowercase() }
            "name-desc" -> found.sortedByDescending { it.str("name").lowercase() }
            "topRated" -> found.sortedByDescending { it.obj("powerReviewsSummary")?.get("averageRating")?.asDouble }
            else -> found.sortedByDescending { p -> words.count { it in p.str("name").lowercase() } }
        }
        val pageSize = call.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val currentPage = call.query["currentPage"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0

        fun query(f: List<Pair<String, String>>) =
            mapOf("query" to mapOf("value" to "$text:$sort" + f.joinToString("") { ":${it.first}:${it.second}" }))

        val facets = FACETS.mapNotNull { (key, name) ->
            val counts = found.flatMap { facetValues(it, key) }.groupingBy { it }.eachCount()
            if (counts.isEmpty()) return@mapNotNull null
            val values = counts.map { (value, count) ->
                val selected = (key to value) in filters
                mapOf(
                    "code" to value, "name" to facetName(key, value), "count" to count, "selected" to selected,
                    "query" to query(if (selected) filters - (key to value) else filters + (key to value)),
                )
            }
            mapOf("code" to key, "name" to name, "multiSelect" to true, "visible" to true, "values" to values)
        }
        return Reply(200, mapOf(
            "freeTextSearch" to text,
            "currentQuery" to query(filters),
            "products" to sorted.drop(currentPage * pageSize).take(pageSize),
            "pagination" to mapOf(
                "currentPage" to currentPage, "pageSize" to pageSize, "sort" to sort,
                "totalPages" to (found.size + pageSize - 1) / pageSize, "totalResults" to found.size,
            ),
            "sorts" to SORTS.map { (code, name) -> mapOf("code" to code, "name" to name, "selected" to (code == sort)) },
            "facets" to facets,
            "breadcrumbs" to filters.map { (key, value) ->
                mapOf(
                    "facetCode" to key, "facetValueCode" to value, "facetValueName" to facetName(key, value),
                    "removeQuery" to query(filters - (key to value)),
                )
            },
        ))
    }

    /** A product's categories with all their ancestors. */
    private fun categoryCodes(p: JsonObject): Set<String> =
        p.arr("categories").flatMap { c -> generateSequence(c.asJsonObject.str("code")) { parents[it] }.toList() }.toSet()

    private fun facetValues(p: JsonObject, key: String): List<String> = when (key) {
        "pid", "code" -> listOf(p.str("code"))
        "category", "allCategories" -> (categoryCodes(p) - root.str("id")).toList()
        "masterBrandName" -> listOfNotNull(p.obj("masterBrand")?.str("name"))
        "promotionCategory" -> p.arr("promotions").map { "promo_" + it.asJsonObject.str("code") }
        "brandCategory" -> listOfNotNull(p.obj("masterBrand")?.str("code")?.let { "brand_$it" })
        "isPromoItem" -> listOf((p.arr("promotions").size() > 0).toString())
        else -> emptyList()
    }

    private fun facetName(key: String, value: String) =
        if (key == "category" || key == "allCategories") nodes[value]?.str("name") ?: value else value

    private fun haystack(p: JsonObject) =
        listOf(p.str("name"), p.str("description"), p.str("code"), p.str("ean"), p.obj("masterBrand")?.str("name"))
            .joinToString(" ").lowercase()

    private fun unknownCategory(code: String) = occError(404, "UnknownIdentifierError", "Category with code '$code' not found!")

    companion object {
        val SORTS = listOf(
            "relevance" to "Relevantie", "price-asc" to "Prijs (laag-hoog)", "price-desc" to "Prijs (hoog-laag)",
            "name-asc" to "Naam (A-Z)", "name-desc" to "Naam (Z-A)", "topRated" to "Best beoordeeld",
        )
        val FACETS = listOf("category" to "Categorie", "masterBrandName" to "Merk", "isPromoItem" to "Aanbieding")
    }
}
