package checkout

import android.app.Application
import androidx.lifecycle.ViewModel
import com.gartetra.asw.consumer2.network.model.order.Order
import androidx.lifecycle.viewModelScope
import app.network.repository.CartRepository
import app.store.PickupStoreResponse
import app.store.PickupStoreResponse2
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.cart.AdditionalDeliveryInfo
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.controller.getClickAndCollectPickupStores
import com.gartetra.asw.consumer2.network.network.controller.getDeliveryModes
import com.gartetra.asw.consumer2.network.network.controller.setDeliveryMode
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import errors.CheckoutError
import kotlinx.coroutines.Dispatchers
import app.store.StoreStockUiModel
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.core.CoreDefaults

/**
 * The checkout page: the cart's delivery modes (home delivery or pickup), the chosen one, the
 * delivery slots of home delivery at the cart's delivery address, and the store for pickup. Every
 * choice is sent to the shop and the cart is read again, so the state shows the cart as the shop
 * holds it.
 */
class CheckoutViewModel(
    private val app: Application,
    private val cartRepository: CartRepository,
) : ViewModel() {
    private val uiStateMutable = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = uiStateMutable.asStateFlow()

    private val cartController get() = ConsumerApp.get().apiServices.cartController
    private val deliveryController get() = ConsumerApp.get().apiServices.deliveryController

    /** The order just placed, for the order confirmation to show. */
    private var order: Order? = null

    fun setOrder(order: Order?) {
        this.order = order
    }

    fun getOrder(): Order? = order

    /** Reads the cart and the delivery modes it offers again. */
    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            cartRepository.refreshCart()
            val modes = callNetwork {
                cartController.getDeliveryModes(cartController.userId, cartController.cartId, FieldsRequested.FULL, CoreDefaults.countryCode())
            }
            if (!modes.isSuccessful) return@launch fail(modes)
            val items = modes.body.orEmpty().mapNotNull { mode ->
                DeliveryType.entries.firstOrNull { it != DeliveryType.NONE && it.code == mode.code }?.let { DeliveryModeUiModel(mode, it) }
            }
            showCart(cartRepository.state.value.cart, DeliveryMode2(items))
        }
    }

    /** Chooses home delivery or pickup for the cart. */
    fun selectDeliveryMode(mode: DeliveryModeUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, mode.type.code, AdditionalDeliveryInfo())
            }
            if (!response.isSuccessful) return@launch fail(response)
            cartRepository.refreshCart()
            showCart(cartRepository.state.value.cart, uiStateMutable.value.deliveryModes)
        }
    }

    /** Books the delivery slot for home delivery. */
    fun selectDeliverySlot(slot: DeliverySlotUiModel) {
        val code = slot.deliverySlot.code ?: return
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, DeliveryType.DELIVERY.code, AdditionalDeliveryInfo(deliverySlot = code))
            }
            if (!response.isSuccessful) return@launch fail(response)
            uiStateMutable.update { state ->
                val slots = state.deliverySlots?.map { it.copy(isSelected = it.deliverySlot.code == code) }
                state.copy(
                    isLoading = false,
                    error = null,
                    deliverySlots = slots,
                    selectedSlot = slots?.firstOrNull { it.isSelected },
                    isProceedButtonEnabled = true,
                )
            }
        }
    }

    /** Finds the stores (by name, town or postal code) where the cart can be picked up. */
    fun searchStores(query: String) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.getClickAndCollectPickupStores(
                    cartController.userId, cartController.cartId, CoreDefaults.countryCode(), null, null, null, null, query, null, null, FieldsRequested.FULL,
                )
            }
            if (!response.isSuccessful) return@launch fail(response)
            val stores = response.body?.stores.orEmpty().map { stock ->
                PickupStoreResponse2(
                    stock = stock,
                    response = PickupStoreResponse(PickupStoreResponse.PickupLocation(StoreMasterData(stock.name, stock.displayName, stock.address))),
                )
            }
            uiStateMutable.update { it.copy(isLoading = false, error = null, closestStores = stores) }
        }
    }

    /** Picks a store from the list ([position] counts from 1); it is kept for the cart by [savePickupStore]. */
    fun selectPickupStore(store: StoreMasterData?, position: Int) {
        uiStateMutable.update { it.copy(pickupStoreData = store) }
    }

    /** Sets pickup in the picked store for the cart. */
    fun savePickupStore() {
        val storeId = uiStateMutable.value.pickupStoreData?.code ?: return
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, DeliveryType.PICKUP.code, AdditionalDeliveryInfo(storeId = storeId))
            }
            if (!response.isSuccessful) return@launch fail(response)
            cartRepository.refreshCart()
            showCart(cartRepository.state.value.cart, uiStateMutable.value.deliveryModes)
        }
    }

    /** Routes the store sheet's pages push (the store's detail). */
    private val storeNavigationMutable = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val storeNavigationEvents: SharedFlow<String> = storeNavigationMutable.asSharedFlow()

    /** Opens the store sheet for pickup with the stores in the town of the cart's delivery address. */
    fun openStoreList() {
        uiStateMutable.update { it.copy(storeDetail = StoreStockUiModel(app, StoreStock(), PickupStoreResponse())) }
        searchStores(uiStateMutable.value.deliveryAddress?.town.orEmpty())
    }

    fun clearError() {
        uiStateMutable.update { it.copy(error = null) }
    }

    /** Closes the store sheet and the seller sheet. */
    fun dismiss() {
        uiStateMutable.update { it.copy(storeDetail = null, shopDetail = null) }
    }

    /**
     * The state for [cart]: its chosen mode and addresses. Home delivery needs a slot before going
     * on, so its slots at the delivery address are read; pickup can go on at once.
     */
    private suspend fun showCart(cart: Cart?, modes: DeliveryMode2?) {
        val type = DeliveryType.entries.firstOrNull { it != DeliveryType.NONE && it.code == cart?.deliveryMode?.code } ?: DeliveryType.NONE
        val postalCode = cart?.deliveryAddress?.postalCode
        val slots = if (type == DeliveryType.DELIVERY && !postalCode.isNullOrBlank()) {
            val response = deliveryController.getDeliverySlots(cartId = cartController.cartId, deliveryModeCode = type.code, postalCode = postalCode)
            if (!response.isSuccessful) return fail(response)
            // The cheapest price among the slots is marked on each slot that has it.
            val lowest = response.body.orEmpty().minOfOrNull { it.price?.value ?: 0.0 }
            response.body.orEmpty().map { it.toUiModel(hasLowerPrice = (it.price?.value ?: 0.0) == lowest) }
        } else {
            null
        }
        uiStateMutable.update {
            it.copy(
                isLoading = false,
                error = null,
                cart = cart,
                deliveryModes = modes,
                isOnlyDelivery = modes?.items?.all { mode -> mode.type == DeliveryType.DELIVERY } == true,
                selectedType = type,
                deliveryAddress = cart?.deliveryAddress,
                marketplaceDeliveryAddress = cart?.marketplaceDeliveryAddress,
                deliverySlots = slots,
                selectedSlot = null,
                isProceedButtonEnabled = type == DeliveryType.PICKUP,
            )
        }
    }

    private fun fail(response: ResponseApi<*, *>) {
        uiStateMutable.update {
            it.copy(isLoading = false, error = CheckoutError.from(response.exception ?: Exception(response.error?.errors?.firstOrNull()?.message)))
        }
    }
}
