/*
 * Builds a bundle response for one product by chaining several fetches. It first loads the
 * product's models and takes accessory codes from the first models of the first entry. It then
 * fetches size feed, color feed and product data for the product code plus those accessory codes.
 * Feed items become "color" and "size" variants, which are grouped by type per product and
 * wrapped, with each product's mix list, into a single GardetorBundle. A failed or empty model
 * fetch returns an error response, while a missing feed body or an unsuccessful product fetch
 * returns an empty one.
 */
package gardetor.kv

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorFeedItem
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorModel
import com.gartetra.gardetor.network.model.GardetorVariant
import com.gartetra.gardetor.network.model.GardetorVariantGroup
import logging.AppLogger
import gardetor.mapper.toGardetorProduct
import app.gardetor.GardetorRepository

/**
 * Returns null when the map is null or has no entry for code; otherwise returns the color variants
 * for that entry, merged with the size feed items under the same code.
 */
fun HashMap<String, List<GardetorFeedItem>>?.getColorVariants(
    code: String,
    sizeVariantsResponse: Map<String, List<GardetorFeedItem>>
): List<GardetorVariant>? {
    return this?.get(code)?.buildColorVariants(code, sizeVariantsResponse)
}

// One "color" variant per distinct, non-empty feed color; the size feed items of the product are included.
fun List<GardetorFeedItem>?.buildColorVariants(
    productCode: String,
    sizeVariantsResponse: Map<String, List<GardetorFeedItem>>
): List<GardetorVariant> {
    // Color feed items come first, then size feed items for the same code, so a color seen only in
    // the size feed still gets a variant and SKUs are collected from both lists.
    val feedItems = this.orEmpty().plus(sizeVariantsResponse[productCode].orEmpty())
    return feedItems
        .distinctBy { it.feedColor }
        .map { it.feedColor }
        .filter { !it.isNullOrEmpty() }
        .map { color ->
            GardetorVariant(
                description = color.orEmpty(),
                type = "color",
                isOutOfStock = false,
                variantCode = feedItems
                    .filter { it.feedColor == color }
                    .mapNotNull { it.sku },
            )
        }
}


suspend fun GardetorRepository.getKVResponse(
    product: Product
): GardetorRepository.Response {
    // A null code becomes an empty string and is still passed to the fetch.
    val code = product.code.orEmpty()
    val gardetorModelsResponse = productRepository.fetchGardetorModels(code)

    val gardetorModelsResponseData = gardetorModelsResponse.body()

    // A failed call and an empty body both yield null, which the next check turns into an error
    // response carrying the error body text.
    val gardetorModels: HashMap<String, List<GardetorModel>>? =
        if (gardetorModelsResponse.isSuccessful && !gardetorModelsResponseData.isNullOrEmpty()) {
            @Suppress("UNCHECKED_CAST") (gardetorModelsResponseData as HashMap<String, List<GardetorModel>>)
        } else {
            null
        }

    if (gardetorModels.isNullOrEmpty()) return GardetorRepository.Response(
        error = GardetorRepository.Response.Error(
            gardetorModelsResponse.errorBody()?.string()
        )
    )

    // Uses the first key in the map's iteration order; the accessories block below takes its first
    // entry in that same order, so both read the same models. Each accessory entry is a list whose
    // first element is later matched against a product code to pick the mix.
    val localMix = gardetorModels[gardetorModels.keys.first()].orEmpty()
        .flatMap {
            it.accessories.orEmpty()
        }

    // Only the first three models of each entry contribute accessories; the first entry is used.
    val accessroies = gardetorModels.map {
        it.key to it.value.take(3)
            .mapNotNull { gardetorModel ->
                gardetorModel.accessories
            }.flatten()
    }.firstOrNull() ?: return GardetorRepository.Response(
        error = GardetorRepository.Response.Error("")
    )

    // The entry key comes first, then the first element of each accessory list; key A with
    // accessories [[B, x], [C]] gives [A, B, C], sent as "A,B,C" to both feeds.
    val productCodes = listOf(accessroies.first) + accessroies.second.mapNotNull { it.firstOrNull() }
    val matchingProducts = productCodes.joinToString(",")


    // A null body from either feed ends the call with an empty Response rather than an error.
    val sizeVariantsResponse = productRepository.fetchFeed(matchingProducts).body()

    val sizeVariants = sizeVariantsResponse ?: return GardetorRepository.Response()

    val colorVariantsResponse = productRepository.fetchFeedItems(matchingProducts).body()

    val colorVariants = colorVariantsResponse ?: return GardetorRepository.Response()
    // An unsuccessful products call also returns an empty Response.
    val productsResponse =
        productRepository.fetchProducts(productCodes)
            .takeIf { it.isSuccessful }?.response ?: return GardetorRepository.Response()
    val products = productsResponse.body()
    // Keeps the productCodes order and drops codes missing from the products map, or drops all of
    // them if the body is null.
    val matchingProduct = productCodes.mapNotNull { products?.get(it) }
    AppLogger.log("Bundle response: $productCodes - $sizeVariants - $products")
    // Pairs each product code with its color variants followed by its size variants; this order
    // makes groupBy below yield the color group before the size group when both exist.
    val variants = matchingProduct.map {
        val sizeVariants1 = sizeVariants[it.code].buildSizeVariants()
        val colorVariants1 =
            colorVariants[it.code].buildColorVariants(it.code.orEmpty(), sizeVariants)
        it.code to (colorVariants1 + sizeVariants1)
    }
    return GardetorRepository.Response(
        bundles = listOf(
            GardetorBundle(
                matchingProduct.map { product1 ->
                    val sizeVariants1 = sizeVariants[product1.code]
                    val colorVariants1 = colorVariants[product1.code]
                    // Finds the product's variants by code and makes one group per type, each
                    // keyed by the product code; no match gives no groups.
                    val productGroups = variants.firstOrNull {
                        it.first == product1.code
                    }?.second?.groupBy { it.type }?.map { variant ->
                        GardetorVariantGroup(
                            variantCode = product1.code.orEmpty(),
                            variants = variant.value
                        )
                    }.orEmpty()

                    AppLogger.log("Variants: $variants")
                    // The item's mix is the first localMix list whose first element equals the
                    // product code, or an empty list if none does.
                    GardetorItem(
                        product = product1.toGardetorProduct().copy(
                            code = product1.code.orEmpty(),
                            gardetorVariantGroups = productGroups,
                            variantDescription = productGroups.filter { it.variants.size > 1 }
                                .flatMap {
                                    // Among groups with more than one variant, keeps variants
                                    // whose SKUs include the item's own code; maxByOrNull
                                    // on type prefers "size" over "color", since "size" sorts
                                    // after "color". With no match, the description is empty.
                                    it.variants.filter { variant ->
                                        variant.variantCode?.contains(
                                            product1.code.orEmpty()
                                        ) == true
                                    }
                                }.maxByOrNull { it.type }?.description.orEmpty(),
                            hasOtherVariants = !(sizeVariants1.isNullOrEmpty() && colorVariants1.isNullOrEmpty())

                        ),
                        mix = localMix.firstOrNull { it.firstOrNull() == product1.code }
                            .orEmpty(),
                    )
                }.toList()
            )
        ),
        products = matchingProduct,
        false,
        arrayListOf(),
        null
    )
}

/**
 * Null when the map is null or lacks code.
 */
fun HashMap<String, List<GardetorFeedItem>>?.getSizeVariants(code: String) =
    this?.get(code)?.buildSizeVariants()


// One "size" variant per distinct feed size.
fun List<GardetorFeedItem>?.buildSizeVariants(): List<GardetorVariant> {
    // Unlike the color builder, null or empty sizes are not filtered, so they yield a variant with
    // an empty description; sizes [S, S, M] give S with two SKUs and M with one.
    return this
        .orEmpty()
        .distinctBy { it.feedSize }
        .map { it.feedSize }
        .map { size ->
            GardetorVariant(
                description = size.orEmpty(),
                type = "size",
                isOutOfStock = false,
                variantCode = this.orEmpty().filter { it.feedSize == size }
                    .mapNotNull { it.sku }
            )
        }
}
