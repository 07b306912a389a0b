package app.gardetor

import app.repository.ProductRepository
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import gardetor.kv.getKVResponse

/**
 * The product bundles of the GARDETOR service ("bundles/pdp" of its base URL) and the shop's
 * products they name.
 */
class GardetorRepository(
    val productRepository: ProductRepository,
) {
    /** What a bundle request gave: the bundles and the shop's products in them, or an error. */
    data class Response(
        val bundles: List<GardetorBundle>? = null,
        val products: List<Product>? = null,
        val isLoading: Boolean = false,
        val alternatives: List<Product>? = null,
        val error: Error? = null,
    ) {
        data class Error(val message: String?)
    }

    /** The product with this code; null when the shop doesn't answer it. */
    suspend fun fetchProduct(code: String): Product? =
        productRepository.fetchProduct(code).takeIf { it.isSuccessful }?.body

    /** The products of these codes, to offer as alternatives of a bundle item. */
    suspend fun fetchAlternatives(codes: List<String>): Response {
        if (codes.isEmpty()) return Response(alternatives = emptyList())
        val response = productRepository.fetchProducts(codes)
        if (!response.isSuccessful) return Response(error = Response.Error(response.formattedErrorBody))
        val found = response.body.orEmpty()
        return Response(alternatives = codes.mapNotNull { found[it] })
    }

    /** The bundles (with colour and size variants) the service offers with this product. */
    suspend fun getKvResponse(product: Product): Response = getKVResponse(product)

    /**
     * The product's bundles; a bundle asked for in a quantity has every item in that quantity.
     */
    suspend fun fetchBundle(product: Product, bundleQuantity: Int? = null): Response {
        val response = getKVResponse(product)
        val quantity = bundleQuantity ?: return response
        return response.copy(
            bundles = response.bundles?.map { bundle ->
                bundle.copy(items = bundle.items.map { it.copy(quantity = quantity) })
            }
        )
    }

}
