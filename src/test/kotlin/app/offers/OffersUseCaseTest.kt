/*
 * Checks two things. First, dismissed banners, stored by StoreDismissedBannersUseCase and read
 * back by DismissedBannersUseCase. Second, OffersUseCase loading and activating a signed-in user's
 * personal offers, with results read from offers.offers.value: offers grouped by component id,
 * activatedOfferIds, pendingOfferIds and error.
 */
package app.offers

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import androidx.test.core.app.ApplicationProvider
import app.network.repository.ComponentsRepository
import app.network.repository.OffersRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent
import components.OfferComponent
import app.ui.lantavik.OfferResultSuccess
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class OffersUseCaseTest {
    companion object {
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * A single personal-offers component for category verzorging under id offers-home; it is the
     * input that getUserOffers loads offers for.
     */
    private val component = OfferComponent(id = "offers-home").apply {
        updateOffers(listOf(GandalfPersonalOffersComponent(categoryId = "verzorging", text = "Voor jou gekozen")))
    }

    @Test
    fun noBannerDismissedYetReadsAsAnEmptyListAndADismissedOneIsKept() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        // Each call runs a new use case; the cast throws if it returns anything but success.
        fun dismissed() = runBlocking { (DismissedBannersUseCase(app).execute(DismissedBannersUseCase.Params()) as OfferResultSuccess).data }
        assertEquals(emptyList<String>(), dismissed())
        runBlocking { StoreDismissedBannersUseCase(app).dismiss(StoreDismissedBannersUseCase.Params("club-banner")) }
        assertEquals(listOf("club-banner"), dismissed())
    }

    @Test
    fun activatingAPersonalOfferShowsItActivatedAndAnUnknownNumberOnlySetsTheError() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        app.startSignedIn()
        val offers = OffersUseCase(OffersRepository(ComponentsRepository()), ActivateOfferUseCase(), PersonalOffersUseCase())

        runBlocking { offers.getUserOffers(listOf(component)) }
        // Looks up category OF-1001 within component offers-home; single throws unless exactly one
        // item matches at each step.
        fun shampoo() = offers.offers.value.offers!!.single { it.id == "offers-home" }.categories!!.single { it.number == "OF-1001" }
        assertEquals(false, shampoo().activated)

        runBlocking { offers.activateOffer("OF-1001") }
        // Activation adds the number to activatedOfferIds and also flips activated on the loaded
        // category.
        assertEquals(setOf("OF-1001"), offers.offers.value.activatedOfferIds)
        assertEquals(true, shampoo().activated)
        assertNull(offers.offers.value.error)

        // OF-9999 is not among the loaded offers.
        runBlocking { offers.activateOffer("OF-9999") }
        assertEquals(setOf("OF-1001"), offers.offers.value.activatedOfferIds)
        // After the failed call, pendingOfferIds holds OF-1001, activatedOfferIds is unchanged and
        // error is set.
        assertEquals(setOf("OF-1001"), offers.offers.value.pendingOfferIds)
        assertNotNull(offers.offers.value.error)
    }
}
