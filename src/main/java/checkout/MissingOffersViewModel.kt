package checkout

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.uimodel.OrderEntryUiModel
import domain.CartUseCase
import events.AddToCartEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import networking.NetworkResult
import nl.brisavio.customer.app.core.KVApp
import app.productlist.ProductListId

class MissingOffersViewModel(
	private val app: Application,
	private val cartUseCase: CartUseCase,
) : ViewModel() {

	private val _uiState = MutableStateFlow(MissingOffersUiState())
	val uiState: StateFlow<MissingOffersUiState> = _uiState.asStateFlow()

	private var collectJob = Job()

	init {
		// Keep the signed-in user in the UI state
		viewModelScope.launch {
			KVApp.instance.get().user.asFlow().collect { user ->
				_uiState.update { it.copy(user = user) }
			}
		}
	}

	fun restore() {
		viewModelScope.launch(Dispatchers.IO) {
			cartUseCase.restoreCart(
				onSuccess = {
					_uiState.update { it.copy(isLoading = true, isDeleting = false) }
				},
				onFailure = {}
			)

			_uiState.update { it.copy(isLoading = true, isDeleting = false) }
		}
	}

	fun startCollect(isRestoring: Boolean) {
		// Cancelling first keeps only one cart collection running, so calling startCollect twice
		// never delivers two streams of updates into the same state.
		collectJob.cancel()
		// A cancelled Job cannot be reused as a parent, because anything launched under it would
		// be cancelled at once, so each collection gets a fresh one.
		collectJob = Job()
		viewModelScope.launch(collectJob) {

			cartUseCase.collectCart(
				restoring = true,
				loading = isRestoring,
				onLoading = { isLoading ->
					_uiState.update { it.copy(isLoading = isLoading) }
				},
				onCartLoaded = { _, _ -> },
				onStart = {},
				onCart = { cartUiModel, networkResult, entries ->
					// Only entries with missed offers or applied promotions are shown
					val filteredCart = cartUiModel?.copy(
						entries = entries.filter { entryForm ->
							!entryForm.entry?.missedOfferMessages.isNullOrEmpty() ||
								!entryForm.entry?.appliedPromotions.isNullOrEmpty()
						}
					)

					_uiState.update { state ->
						state.copy(
							isLoading = false,
							cartState = filteredCart,
							lastUpdated = System.currentTimeMillis(),
							checkoutError = if (networkResult is NetworkResult.Failure) networkResult.error else null
						)
					}
				},
				onResult = { cartUiModel, networkResult ->
					val hasCart = cartUiModel != null && !cartUiModel.isEmpty()

					_uiState.update { state ->
						state.copy(
							isLoading = networkResult is NetworkResult.Loading,
							cartState = cartUiModel,
							lastUpdated = System.currentTimeMillis(),
							checkoutError = if (networkResult is NetworkResult.Failure) networkResult.error else null
						)
					}

					if (hasCart) {
						// isCartLoaded is set only for a non-null, non-empty cart, and is never
						// reset to false here.
						viewModelScope.launch {
							_uiState.update { it.copy(isCartLoaded = true) }
						}
					}
				}
			)
		}
	}

	/**
	 * Cancels only the current collection started under collectJob; startCollect can start a new
	 * one afterwards.
	 */
	fun stopCollect() {
		collectJob.cancel()
	}

	fun updateEntry(entryNumber: Int, entryUiModel: OrderEntryUiModel, quantity: Int) {
		viewModelScope.launch(Dispatchers.IO) {
			cartUseCase.updateEntryQuantity(
				entry = entryNumber,
				update = entryUiModel,
				quantity = quantity,
				listId = ProductListId.Default,
				onStart = {
					_uiState.update { it.copy(isLoading = true) }
				},
				onEnd = {
					_uiState.update { it.copy(isUpdating = true, isRestoring = false) }
				}
			)
		}
	}

	fun clearError() {
		// The cart and error are cleared only inside the callback, not when this call returns.
		cartUseCase.clearLoadingFlags {
			_uiState.update { it.copy(cartState = null, checkoutError = null) }
		}
	}

	fun resetState() {
		cartUseCase.reset()
		// This also clears user, which is filled again only when the user flow emits a new value.
		_uiState.update { MissingOffersUiState() }
	}

	fun deleteEntry(entry: OrderEntryUiModel, position: Int) {
		viewModelScope.launch(Dispatchers.IO) {
			// Analytics is sent only for entries with a product, and a missing quantity is
			// reported as 0.
			cartUseCase.removeEntry(
				entry = entry,
				onStart = {
					_uiState.update { it.copy(isLoading = true) }
				},
				onEnd = {
					_uiState.update { it.copy(isDeleting = true) }
				},
				onRemoved = {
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
				onError = { error ->
					_uiState.update { it.copy(isLoading = false, checkoutError = error) }
				}
			)
		}
	}
}
