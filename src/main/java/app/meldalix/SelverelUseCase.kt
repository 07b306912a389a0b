/*
 * Keeps the Selverel UI state in a StateFlow and changes it on product selection, a components
 * fetch and a product API call. Each change reads the current value and retries compareAndSet with
 * a copy until no other writer got in between, so concurrent updates keep each other's fields.
 * fetchModels and loadProducts raise isLoading before their network call and lower it afterwards.
 * Callers observe uiState and never see mutableUiState.
 */
package app.meldalix

import android.content.Context
import app.selverel.SelveRelManager
import app.network.repository.ComponentsRepository
import com.gartetra.asw.consumer2.network.model.selverel.SelveRelProduct
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.model.selverel.SelveRelMediaComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelverelUseCase(context: Context, private val componentsRepository: ComponentsRepository) {

    private val mutableUiState: MutableStateFlow<SelverelUiState> = MutableStateFlow(SelverelUiState())

    val uiState: StateFlow<SelverelUiState> = mutableUiState.asStateFlow()

    val selverelSession = SelveRelManager(true) { context }

    /**
     * A null product clears the code, so currentProduct becomes null. A code that is not in
     * selverelProducts also yields a null currentProduct.
     */
    fun selectProduct(product: SelveRelProduct?) {
        var state: SelverelUiState
        do {
            state = mutableUiState.value
        } while (!mutableUiState.compareAndSet(state, state.copy(currentProductCode = product?.code)))
    }

    /**
     * With no argument, the six default model IDs are requested.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun fetchModels(
        modelsIds: List<String> = listOf("model1", "model2", "model3", "model4", "model5", "model6"),
    ) {
        var state: SelverelUiState
        do {
            state = mutableUiState.value
        } while (!mutableUiState.compareAndSet(state, state.copy(isLoading = true)))

        val response = componentsRepository.fetchComponents(modelsIds)

        // If the type filter throws, models becomes null and the state receives an empty list
        // instead.
        val models = try {
            response.filterIsInstance<SelveRelMediaComponent>()
        } catch (e: Exception) {
            null
        }
            ?.sortedWith(MediaUidComparator())
            ?.filter { it.modelMedia?.beforeAfter?.hasImage() == true }

        do {
            state = mutableUiState.value
        } while (!mutableUiState.compareAndSet(state, state.copy(isLoading = false, models = models ?: emptyList())))
    }

    suspend fun loadProducts(productCode: String) {
        var state: SelverelUiState
        do {
            state = mutableUiState.value
        } while (!mutableUiState.compareAndSet(state, state.copy(isLoading = true)))

        // The call goes through the app-wide API services from ConsumerApp, not through
        // componentsRepository.
        val response = ConsumerApp.get().apiServices.productController.getSelveRel(productCode)

        // On an unsuccessful response, the previous products and code stay in place and only
        // isLoading is reset.
        if (response.isSuccessful) {
            val selveRelSet = response.body
            val products = selveRelSet?.products?.toMutableList()
            if (products != null) {
                // The requested product is moved to the front of the list
                products.firstOrNull { it.code == productCode }?.let { current ->
                    products.remove(current)
                    // Example: products [A, B, C] with productCode B become [B, A, C]. If no code
                    // matches, the order stays unchanged.
                    products.add(0, current)
                }
            }

            do {
                state = mutableUiState.value
            } while (
                !mutableUiState.compareAndSet(
                    state,
                    state.copy(currentProductCode = productCode, selverelProducts = products ?: emptyList()),
                )
            )
        }

        do {
            state = mutableUiState.value
        } while (!mutableUiState.compareAndSet(state, state.copy(isLoading = false)))
    }

    /**
     * compareValues treats a null uid as smaller than any non-null uid.
     */
    private class MediaUidComparator : Comparator<SelveRelMediaComponent> {
        override fun compare(
            first: SelveRelMediaComponent,
            second: SelveRelMediaComponent,
        ): Int = compareValues(first.uid, second.uid)
    }
}
