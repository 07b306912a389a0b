package app.network.repository

import com.gartetra.asw.consumer2.network.model.wishlist.Wishlist
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/** The signed-in user's wishlist as last fetched, the error of the last call, and whether a call is running. */
data class WishlistState(
    val wishlist: Wishlist? = null,
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
    val fieldsRequested: FieldsRequested? = null,
)
