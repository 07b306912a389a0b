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
	/** The page is opened from the checkout page (the checkout host's way in), so going on returns there. */
	val isFromCheckout: Boolean = true,
	/** The top bar's close action leads to payment, and the summary's button back. */
	val showCloseAction: Boolean = false,
	/** A profile completed from this page; null counts as not completed. */
	val isProfileCompleted: Boolean? = null,
)
