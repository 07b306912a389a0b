/*
 * Fetches feed items, products and feed models over the network, returning raw Retrofit responses
 * or ResponseApi wrappers to the caller. Feed and model calls share one feed API, which apiHandler
 * builds from baseUrl on first use and then reuses. Product calls skip that API and go through the
 * application's product controller, always asking for full fields.
 */
package app.repository

import retrofit2.Response
import network.GardetorApi
import network.GardetorServiceFactory

import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.gardetor.network.model.GardetorFeedItem
import com.gartetra.gardetor.network.model.GardetorModel

class ProductRepository(
    private val baseUrl: String,
    private val apiHandler: GardetorServiceFactory,
) {
    /**
     * Not built until a feed or model call first reads it; Kotlin's default lazy is synchronized,
     * so concurrent first calls still create one API.
     */
    private val feedApi = lazy {
        createFeedApi()
    }

    suspend fun fetchFeedItems(
        codes: String,
        tag: String = "feedSize",
        type: String = "options",
        fields: String = "feedSize,feedColor"
    ): Response<HashMap<String, List<GardetorFeedItem>>> {
        return feedApi.value.getGardetorFeedItems(codes, fields, tag, type)
    }

    /**
     * Differs from fetchFeedItems only in its default tag and fields; both pass fields before tag
     * to the API.
     */
    suspend fun fetchFeed(
        codes: String,
        tag: String = "feedColor,feedSize",
        type: String = "options",
        fields: String = "feedColor"
    ): Response<HashMap<String, List<GardetorFeedItem>>> {
        return feedApi.value.getGardetorFeedItems(codes, fields, tag, type)
    }

    suspend fun fetchProduct(productCode: String): ResponseApi<Product, Response<Product>> {
        return ConsumerApp.get().apiServices.productController
            .getProductDetail(productCode, FieldsRequested.FULL)
    }

    suspend fun fetchProducts(productCodes: List<String>): ResponseApi<Map<String, Product>, Response<Map<String, Product>>> =
        ConsumerApp.get().apiServices.productController
            .getProductsDetail(productCodes, FieldsRequested.FULL)

    suspend fun fetchGardetorModels(
        codes: String,
        fields: String? = null,
    ): Response<HashMap<String, List<GardetorModel>>> {
        return feedApi.value.getGardetor(codes, fields)
    }

    private fun createFeedApi(): GardetorApi {
        return apiHandler.createGardetorApi(ENDPOINT = baseUrl)
    }
}
