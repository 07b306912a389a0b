package checkout

import app.uimodel.CartState
import com.gartetra.asw.consumer2.network.model.user.User
import errors.CheckoutError

/** The missed-promotions page: the cart's entries with missed offers or applied promotions, and the signed-in user. */
data class MissingOffersUiState(
	val user: User? = null,
	val isLoading: Boolean = false,
	val isDeleting: Boolean = false,
	val isUpdating: Boolean = false,
	val isRestoring: Boolean = false,
	val isCartLoaded: Boolean = false,
	val cartState: CartState? = null,
	val lastUpdated: Long = System.currentTimeMillis(),
	val checkoutError: CheckoutError? = null,
)
