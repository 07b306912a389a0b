/*
 * Runs PersonalOffersUseCase directly on hand-built Params and checks either the StoreItem inside
 * OfferResultSuccess or an OfferResultError. Params carry the component and a ResponseApi-wrapped
 * user offers response, taken from the server or built with response. After an activation they
 * also carry the activated number and the offers currently shown. A success keeps the component's
 * id, category and text and lists that category's offers that are still valid.
 */
package app.offers

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import androidx.test.core.app.ApplicationProvider
import app.ui.lantavik.Offer
import app.ui.lantavik.OfferResultError
import app.ui.lantavik.OfferResultSuccess
import app.ui.result.StoreItem
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent
import components.OfferComponent
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class PersonalOffersUseCaseTest {
    companion object {
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * These validTo values lie far after and far before the current time, in the same
     * numeric-offset form that validFor produces.
     */
    private val valid = "2099-01-01T00:00:00+0000"
    private val expired = "2020-01-01T00:00:00+0000"

    private val component = OfferComponent(id = "offers-home").apply {
        updateOffers(listOf(GandalfPersonalOffersComponent(categoryId = "verzorging", text = "Voor jou gekozen")))
    }

    /**
     * Wraps a successful Retrofit response whose UserOffer lists the given offers; calling it with
     * no arguments gives an empty list.
     */
    private fun response(vararg offers: Offer) = ResponseApi(Response.success(UserOffer(offers.toList())))

    /**
     * Each call builds a new use case and blocks until execute returns.
     */
    private fun run(params: PersonalOffersUseCase.Params) = runBlocking { PersonalOffersUseCase().execute(params) }

    @Test
    fun theSignedInUsersOffersOfTheComponentsCategoryThatAreStillValidAreShown() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        app.startSignedIn()

        val offers = runBlocking { app.apiServices.userController.getUserOffers() }
        val result = run(PersonalOffersUseCase.Params(personalOffersComponent = component, userOffersResponse = offers))

        val item = (result as OfferResultSuccess<StoreItem>).data
        assertEquals("offers-home", item.id)
        assertEquals("verzorging", item.categoryId)
        assertEquals("Voor jou gekozen", item.text)
        // OF-1003 has expired; the baby category is not this component's.
        assertEquals(listOf("OF-1001", "OF-1002"), item.offers.map { it.number })
        // The activation flags come from the server's answer: OF-1002 is activated and OF-1001 is
        // not.
        assertEquals(listOf(false, true), item.offers.map { it.activated })
    }

    @Test
    fun anActivatedOfferIsSwappedInPlaceForTheServersVersion() {
        val current = listOf(
            UserOffer.Category(number = "1", validTo = valid, activated = false),
            UserOffer.Category(number = "2", validTo = valid, activated = false),
            UserOffer.Category(number = "3", validTo = valid, activated = false),
        )
        // The current order is 1, 2, 3 with none activated, and the answer lists 2 as activated,
        // then 1, without 3. The result keeps 1, 2, 3 in place, and only 2 takes the server's
        // activated = true.
        val result = run(PersonalOffersUseCase.Params(
            activatedOfferNumber = "2",
            personalOffersComponent = component,
            currentPersonalOffers = current,
            userOffersResponse = response(Offer(categoryId = "verzorging", categories = listOf(
                UserOffer.Category(number = "2", validTo = valid, activated = true),
                UserOffer.Category(number = "1", validTo = valid, activated = false),
            ))),
        ))
        val offers = (result as OfferResultSuccess<StoreItem>).data.offers
        assertEquals(listOf("1", "2", "3"), offers.map { it.number })
        assertEquals(listOf(false, true, false), offers.map { it.activated })
    }

    @Test
    fun aFailedResponseOrAMissingComponentIsAnError() {
        // An HTTP 500 with body {} is a failed response.
        val failed = ResponseApi(Response.error<UserOffer>(500, "{}".toResponseBody()))
        assertTrue(run(PersonalOffersUseCase.Params(personalOffersComponent = component, userOffersResponse = failed)) is OfferResultError)
        // Without a component, even a successful empty response gives an error.
        assertTrue(run(PersonalOffersUseCase.Params(userOffersResponse = response())) is OfferResultError)
    }
}
