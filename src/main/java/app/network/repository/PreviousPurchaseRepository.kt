/*
 * Serves pages of the customer's purchased products through purchasedProductsService and keeps
 * each successful answer in memory under a key built from all five request parameters. A later
 * call with equal parameters gets the kept answer without a network call. A failed answer is not
 * kept, so the next call asks again. invalidate() empties the whole cache at once.
 */
package app.network.repository

import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * The products the customer bought before. A successful answer is kept per request until
 * invalidate() (after an order is placed), so the carousels don't ask again on every visit.
 */
class PreviousPurchaseRepository {

    private val cache = ConcurrentHashMap<List<Any?>, ResponseApi<ProductSearch, Response<ProductSearch>>>()

    suspend fun fetchPreviousPurchases(
        fieldsRequested: FieldsRequested,
        query: String,
        sort: String,
        currentPage: Int?,
        pageSize: Int?,
    ): ResponseApi<ProductSearch, Response<ProductSearch>> {
        // Lists compare element by element, so equal parameters, nulls included, give the same
        // key, while page 0 and page 1 of one query are separate entries.
        val key = listOf(fieldsRequested, query, sort, currentPage, pageSize)
        cache[key]?.let { return it }
        val response = callNetwork {
            ConsumerApp.get().apiServices.purchasedProductsService
                .search(fields = fieldsRequested, query = query, sort = sort, currentPage = currentPage, pageSize = pageSize)
        }
        if (response.isSuccessful) cache[key] = response
        return response
    }

    suspend fun searchProducts(
        fieldRequest: FieldsRequested,
        query: String,
        orderBy: String,
        currentPage: Int?,
        pageSize: Int?,
    ) = fetchPreviousPurchases(fieldRequest, query, orderBy, currentPage, pageSize)

    fun invalidate() {
        cache.clear()
    }
}
