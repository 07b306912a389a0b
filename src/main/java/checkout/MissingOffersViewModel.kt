/*
 * Keeps the screen state for the cart entries that carry missed offers or applied promotions, held
 * in one StateFlow and patched by callbacks from CartUseCase. The init block copies the current
 * user into the state. startCollect subscribes to cart updates under a child job that stopCollect
 * cancels. restore, updateEntry and deleteEntry launch on the IO dispatcher and report back
 * through callbacks, while resetState returns everything to defaults.
 */
package checkout

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.uimodel.OrderEntryUiModel
import app.cart.CartUseCase
import com.gartetra.asw.consumer2.app.ConsumerApp
import events.AddToCartEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.productlist.ProductListId

class MissingOffersViewModel(
	private val app: Application,
	private val cartUseCase: CartUseCase,
) : ViewModel() {

	private val _uiState = MutableStateFlow(MissingOffersUiState())
	val uiState: StateFlow<MissingOffersUiState> = _uiState.asStateFlow()

	/**
	 * Starts as a standalone Job. startCollect replaces it with a child of the scope's job, so
	 * clearing the ViewModel also ends collection.
	 */
	private var collectJob = Job()

	init {
		// Keep the signed-in user in the UI state
		viewModelScope.launch {
			ConsumerApp.get().user.asFlow().collect { user ->
				_uiState.update { it.copy(user = user) }
			}
		}
	}

	fun restore() {
		viewModelScope.launch(Dispatchers.IO) {
			cartUseCase.restore(
				onStartLoading = {},
				onSuccess = {
					_uiState.update { it.copy(isLoading = true, isDeleting = false) }
				},
				onError = { error ->
					_uiState.update { it.copy(isLoading = false, checkoutError = error) }
				},
			)

			_uiState.update { it.copy(isLoading = true, isDeleting = false) }
		}
	}

	fun startCollect(isRestoring: Boolean) {
		// Cancelling the previous collector first keeps two collectors from writing the state at
		// once when startCollect is called again.
		collectJob.cancel()
		collectJob = Job(viewModelScope.coroutineContext[Job])
		viewModelScope.launch(collectJob) {

			// An entry whose missedOfferMessages is null and whose appliedPromotions is empty is
			// dropped. hasCart checks the unfiltered cart, so isCartLoaded can turn true while the
			// shown list is empty.
			cartUseCase.collectCart(
				selectEntries = false,
				disconnected = false,
				cartMerge = isRestoring,
				onCartLoading = { isLoading ->
					_uiState.update { it.copy(isLoading = isLoading) }
				},
				onCartUpdated = { cartUiModel, error ->
					// Only entries with missed offers or applied promotions are shown
					val filteredCart = cartUiModel.copy(
						entries = cartUiModel.entries.orEmpty().filter { entryForm ->
							!entryForm.entry?.missedOfferMessages.isNullOrEmpty() ||
								!entryForm.entry?.appliedPromotions.isNullOrEmpty()
						}
					)
					val hasCart = !cartUiModel.cart?.entries.isNullOrEmpty()

					_uiState.update { state ->
						state.copy(
							isLoading = false,
							cartState = filteredCart,
							lastUpdated = System.currentTimeMillis(),
							checkoutError = error
						)
					}

					if (hasCart) {
						// This flag is only ever set to true here. Only resetState puts it back to
						// false.
						viewModelScope.launch {
							_uiState.update { it.copy(isCartLoaded = true) }
						}
					}
				},
				onCartUpdateCompleted = {},
			)
		}
	}

	fun stopCollect() {
		// Only the collecting coroutine stops. Restore, update and delete calls already launched
		// keep running.
		collectJob.cancel()
	}

	/**
	 * onUpdateSuccess leaves isLoading true. It is cleared by onUpdateError or by the next
	 * onCartUpdated from startCollect.
	 */
	fun updateEntry(entryNumber: Int, entryUiModel: OrderEntryUiModel, quantity: Int) {
		viewModelScope.launch(Dispatchers.IO) {
			cartUseCase.updateEntry(
				position = entryNumber,
				cartEntry = entryUiModel,
				qty = quantity,
				productListId = ProductListId.Default,
				onStartLoading = {
					_uiState.update { it.copy(isLoading = true) }
				},
				onUpdateSuccess = {
					_uiState.update { it.copy(isUpdating = true, isRestoring = false) }
				},
				onUpdateError = { error ->
					_uiState.update { it.copy(isLoading = false, checkoutError = error) }
				}
			)
		}
	}

	fun clearError() {
		// Dropping cartState too leaves the list empty until the collector delivers another
		// update.
		_uiState.update { it.copy(cartState = null, checkoutError = null) }
	}

	fun resetState() {
		cartUseCase.reset {}
		// The user is wiped too. It comes back only when the user LiveData emits again.
		_uiState.update { MissingOffersUiState() }
	}

	/**
	 * The analytics event is sent only when the entry has a product, and it uses quantity 0 when
	 * the entry's quantity is null.
	 */
	fun deleteEntry(entry: OrderEntryUiModel, position: Int) {
		viewModelScope.launch(Dispatchers.IO) {
			cartUseCase.deleteEntry(
				cartEntry = entry,
				onStartLoading = {
					_uiState.update { it.copy(isLoading = true) }
				},
				onRestorePopupRequest = {
					_uiState.update { it.copy(isDeleting = true) }
				},
				onDeleteSuccess = {
					entry.entry?.product?.let { product ->
						AnalyticsTracker.track(
							event = AddToCartEvent(
								product = product,
								quantity = entry.entry?.quantity ?: 0,
								position = position,
								listId = ProductListId.Custom()
							)
						)
					}
					_uiState.update { it.copy(isDeleting = false) }
				},
				onDeleteError = { error ->
					_uiState.update { it.copy(isLoading = false, checkoutError = error) }
				}
			)
		}
	}
}
