/*
 * Keeps bundle and alternatives UI state in two StateFlows and changes it from UI callbacks and
 * repository fetches launched on a main-thread scope. getBundle loads a product, then either a
 * bundle or a Kv response, and replaces the product set and bundles. getAlternatives fetches
 * alternatives and adds their products to that set. dispatch sends selection, quantity and
 * replacement callbacks to handlers that rewrite one item through updateItemInBundles.
 * selectVariant and replacement do their work on Dispatchers.Default. selectVariant may launch a
 * second fetch that corrects the item's product code afterwards.
 */
package gardetor.kv

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorProduct
import com.gartetra.gardetor.network.model.GardetorVariantGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import gardetor.compose.ComposeCallback
import gardetor.compose.productCodeOf
import gardetor.mapper.toGardetorProduct
import app.gardetor.GardetorRepository

class GardetorUseCase(
    private val repository: GardetorRepository
) {
    /**
     * Pairs the products gathered so far with the bundle state. getBundle replaces products, while
     * getAlternatives and the variant fetch in selectVariant add to it.
     */
    data class BundleStateWrapper(
        val products: Set<Product> = emptySet(),
        val bundleState: BundleState = BundleState()
    )

    /**
     * forceUpdate is reset to the current time by every updateItemInBundles call. Each item edit
     * therefore yields a state unequal to the previous one, so the StateFlow still emits.
     * isLoading starts true, so the state reads as loading until the first getBundle finishes.
     */
    data class BundleState(
        val isLoading: Boolean = true,
        val bundles: List<GardetorBundle>? = null,
        val forceUpdate: Long = System.currentTimeMillis(),
        val error: GardetorRepository.Response.Error? = null
    )

    /**
     * alternatives is null both before any fetch and after clearAlternatives.
     */
    data class AlternativesState(
        val isLoading: Boolean = true,
        val alternatives: List<GardetorProduct>? = null
    )

    /**
     * MainScope runs on the main dispatcher, so launches here without an explicit dispatcher run
     * on the main thread.
     */
    private val scope = MainScope()
    private val _bundleState = MutableStateFlow(BundleStateWrapper())
    val bundleState = _bundleState.asStateFlow()

    private val _alternatives = MutableStateFlow(AlternativesState())
    val alternatives = _alternatives.asStateFlow()

    fun dispatch(action: ComposeCallback) {
        when (action) {
            is ComposeCallback.ToggleSelection -> toggleItemSelection(action)
            is ComposeCallback.UpdateQuantity -> updateItemQuantity(action)
            is ComposeCallback.ReplaceAlternative -> startReplaceAlternative(action)
        }
    }

    /**
     * Only alternatives is reset; isLoading keeps whatever value it had.
     */
    fun clearAlternatives() {
        _alternatives.update {
            it.copy(
                alternatives = null
            )
        }
    }

    /**
     * Codes are deduplicated before the fetch, and mapped products again after mapping. A null
     * response.alternatives leaves alternatives null and the product set unchanged.
     */
    fun getAlternatives(alternatives: List<String>) {
        scope.launch {
            _alternatives.update {
                it.copy(isLoading = true)
            }

            val response = repository.fetchAlternatives(
                codes = alternatives.distinct()
            )

            _alternatives.update { prev ->
                prev.copy(
                    isLoading = false,
                    alternatives = response.alternatives?.map { product ->
                        product.toGardetorProduct()
                    }?.distinct()
                )
            }

            // Fetched alternative products are merged into the bundle product set so later lookups
            // against it can find them.
            response.alternatives?.let { products ->
                _bundleState.update {
                    it.copy(
                        products = it.products + products
                    )
                }
            }
        }
    }

    /**
     * bundleQuantity reaches only fetchBundle and is ignored when isAlternative is true. A
     * successful call replaces the product set with response.products, dropping products added
     * earlier by getAlternatives.
     */
    fun getBundle(bundleCode: String, bundleQuantity: Int? = null, isAlternative: Boolean = false) {
        scope.launch {
            _bundleState.update {
                it.copy(
                    bundleState = it.bundleState.copy(isLoading = true)
                )
            }

            val product = repository.fetchProduct(bundleCode)
            // When the product lookup fails, only loading is cleared. Previous bundles and error
            // stay as they were.
            if (product == null) {
                _bundleState.update {
                    it.copy(
                        bundleState = it.bundleState.copy(isLoading = false)
                    )
                }
                return@launch
            }

            val response = if (isAlternative) {
                repository.getKvResponse(product)
            } else {
                repository.fetchBundle(product, bundleQuantity)
            }
            // error is overwritten with response.error, so a response without an error clears an
            // earlier one.
            _bundleState.update { prev ->
                prev.copy(
                    products = (response.products ?: emptyList()).toSet(),
                    bundleState = prev.bundleState.copy(
                        isLoading = false,
                        bundles = response.bundles,
                        error = response.error
                    )
                )
            }
        }
    }

    private fun toggleItemSelection(action: ComposeCallback.ToggleSelection) {
        _bundleState.update { prev ->
            prev.copy(
                bundleState = prev.bundleState.updateItemInBundles(
                    updateBundle = action.bundle,
                    updateProduct = action.item
                ) {
                    withToggledSelection()
                }
            )
        }
    }

    private fun GardetorItem.withToggledSelection(): GardetorItem {
        return copy(
            isSelected = !isSelected
        )
    }

    /**
     * The quantity is copied as given; no range check happens here.
     */
    private fun updateItemQuantity(action: ComposeCallback.UpdateQuantity) {
        _bundleState.update { prev ->
            prev.copy(
                bundleState = prev.bundleState.updateItemInBundles(
                    updateBundle = action.bundle,
                    updateProduct = action.item
                ) {
                    withUpdatedQuantity(action)
                }
            )
        }
    }

    private fun GardetorItem.withUpdatedQuantity(action: ComposeCallback.UpdateQuantity): GardetorItem {
        return copy(
            quantity = action.quantity
        )
    }

    /**
     * Returns the launched Job. Nothing happens if gardetorItem is not in gardetorBundle.items by
     * equality. Only groups with more than one variant are kept, and within them only variants
     * whose variantCode contains the new code as a substring; null codes are excluded. The
     * greatest-type variant's description becomes the item's variantDescription, or the empty
     * string when nothing survives the filter.
     */
    fun selectVariant(
        gardetorBundle: GardetorBundle,
        gardetorItem: GardetorItem,
        variantCode: String,
        quantity: Int
    ) = scope.launch(Dispatchers.Default) {
        val index = gardetorBundle.items.indexOf(gardetorItem)

        if (index != -1) {
            // only check for update when variant code has changed
            val itemUpdated = variantCode != gardetorItem.product.variantCode

            // build gardetor product variant groups with new selected variant option
            val groups = gardetorItem.product.gardetorVariantGroups
                .asSequence()
                .filter {
                    it.variants.size > 1
                }
                .map {
                    it.copy(
                        variants = it.variants
                            .asSequence()
                            .filter {
                                it.variantCode?.contains(variantCode) == true
                            }
                            .toList()
                    )
                }
                .toList()

            // maxByOrNull returns null for an empty list, which the empty-string fallback below
            // handles.
            val parentGroup = groups
                .flatMap { group ->
                    group.variants
                }
                .maxByOrNull { variant ->
                    variant.type
                }

            // add as item's product description so main product can be updated immediately
            val product = gardetorItem.product.copy(
                variantCode = variantCode,
                variantDescription = parentGroup?.description ?: ""
            )
            // The item is shown as selected with the new variant right away. isUpdated marks it as
            // still waiting for the follow-up fetch when the code changed.
            val item = gardetorItem.copy(
                product = product,
                isSelected = true,
                isUpdated = itemUpdated,
                quantity = quantity
            )

            // Matching uses the original item's product code. The copy above does not change
            // product.code, so the follow-up update below can still find the item and its bundle
            // by the same codes.
            _bundleState.update { prev ->
                prev.copy(
                    bundleState = prev.bundleState.updateItemInBundles(
                        updateBundle = gardetorBundle,
                        updateProduct = gardetorBundle.items[index]
                    ) {
                        item
                    }
                )
            }

            // when the variant code has changed, fetch the variant product to update the item's product code
            if (itemUpdated) {
                // launch on scope uses the scope's own main dispatcher, not Dispatchers.Default
                // from the enclosing coroutine.
                with(scope) {
                    launch {
                        val variantProduct = repository.fetchProduct(variantCode)
                        // code is null when the variant fetch returned no product.
                        val code = variantProduct?.let(::productCodeOf)

                        _bundleState.update { prev ->
                            prev.copy(
                                products = variantProduct?.let { product ->
                                    prev.products + product
                                } ?: prev.products,
                                bundleState = prev.bundleState.updateItemInBundles(
                                    updateBundle = gardetorBundle,
                                    updateProduct = gardetorBundle.items[index]
                                ) {
                                    // This product is the one built with the new variant code and
                                    // description, not the lambda receiver's. The code stays as it
                                    // was when the variant fetch returned nothing.
                                    val product = product.copy(code = code ?: product.code)
                                    // The result is built from the item captured above, not from
                                    // the item currently in state, and clears isUpdated.
                                    item.copy(
                                        product = product,
                                        isUpdated = false
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no replacement. The bundle position is checked only after the
     * network calls, so their results are dropped if action.item is not in action.bundle.
     */
    private fun startReplaceAlternative(action: ComposeCallback.ReplaceAlternative) = scope.launch(Dispatchers.Default) {
        val index = action.bundle.items.indexOf(action.item)
        val replacement = action.replacement ?: return@launch

        val productRepository = repository.productRepository

        val code = replacement.product.code

        // The two fetches run one after another. A null fetchFeed body gives no size group and an
        // empty map for the color lookup.
        val productItemsResponse = productRepository.fetchFeed(
            codes = code
        )
        val productFeedResponse = productRepository.fetchFeedItems(
            codes = code
        )

        val productByGroupKey =
            productFeedResponse.body().getColorVariants(code, productItemsResponse.body() ?: emptyMap())
        val sizeVariants =
            productItemsResponse.body()?.let {
                it.getSizeVariants(code)
            }

        // listOfNotNull drops the color group when getColorVariants returns null. It drops the
        // size group when the fetchFeed body is null. A size group may still have no variants.
        val groups = listOfNotNull(
            productByGroupKey?.let {
                GardetorVariantGroup(
                    variantCode = code,
                    variants = it
                )
            },
            productItemsResponse.body()?.let {
                GardetorVariantGroup(
                    variantCode = code,
                    variants = sizeVariants ?: emptyList()
                )
            }
        )

        // This filter only feeds the description choice. groups is stored unfiltered in
        // gardetorVariantGroups.
        val selectableGroups = groups
            .asSequence()
            .filter {
                it.variants.size > 1
            }
            .map {
                it.copy(
                    variants = it.variants
                        .asSequence()
                        .filter {
                            it.variantCode?.contains(code) ?: false
                        }
                        .toList()
                )
            }
            .toList()

        // we want the parent code here
        val parentGroup = selectableGroups
            .flatMap {
                it.variants
            }
            .maxByOrNull {
                it.type
            }
        // Despite its name, this holds a variant description and is stored as variantDescription.
        val parentCode = parentGroup?.description ?: ""

        // The replacement inherits the replaced item's alternatives and always starts selected
        // with quantity 1.
        val replacementItem = replacement.copy(
            product = replacement.product.copy(
                variantDescription = parentCode,
                gardetorVariantGroups = groups
            ),
            isSelected = true,
            alternatives = action.item.alternatives,
            quantity = 1
        )

        // replace item
        if (index == -1) {
            return@launch
        }
        // Matching uses action.item's product code. Later edits must match the replacement's own
        // code.
        _bundleState.update { prev ->
            prev.copy(
                bundleState = prev.bundleState.updateItemInBundles(
                    updateBundle = action.bundle,
                    updateProduct = action.item
                ) {
                    replacementItem
                }
            )
        }

        // Alternatives are cleared only when a replacement actually happened.
        clearAlternatives()
    }

    /**
     * A bundle matches when its ordered list of item product codes equals updateBundle's. Code
     * lists [A,B] and [A,B] match, but [A,B] and [B,A] do not. Inside every matching bundle, every
     * item with updateProduct's code is transformed, duplicates included. A null bundles list
     * stays null, but forceUpdate is still refreshed.
     */
    private fun BundleState.updateItemInBundles(
        updateBundle: GardetorBundle,
        updateProduct: GardetorItem,
        update: GardetorItem.() -> GardetorItem
    ) = copy(
        forceUpdate = System.currentTimeMillis(),
        bundles = bundles?.map { bundle ->
            if (bundle.items.map { item -> item.product.code } == updateBundle.items.map { item -> item.product.code }) {
                bundle.copy(
                    items = bundle.items.map { item ->
                        if (item.product.code == updateProduct.product.code) {
                            item.update()
                        } else {
                            item
                        }
                    }
                )
            } else {
                bundle
            }
        }
    )
}
