package app.offers

import android.app.Application
import app.network.repository.OffersRepository
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser

/**
 * The signed-in user's personal offers as the app holds them: the last answer of
 * [OffersRepository], fetched anew when there is none yet. Guests have none.
 */
class OffersDataSource(
    private val application: Application,
    private val offersRepository: OffersRepository,
) {
    suspend fun userOffers(): UserOffer? {
        if (!application.isLoggedUser()) return null
        val response = offersRepository.userOffers ?: offersRepository.forceUpdateUserOffers()
        return response.body
    }
}
