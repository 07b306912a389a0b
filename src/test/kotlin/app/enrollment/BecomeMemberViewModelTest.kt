/*
 * Drives BecomeMemberViewModel against a local ShopServer and reads the outcome back from the
 * server's user endpoint. signedIn waits for the app start, logs in through the OAuth manager and
 * then waits until the view model has loaded the card forms, so each test begins signed in with
 * its forms ready. Requests complete asynchronously, so each result is awaited on the main thread
 * with until before the server-side user is checked.
 */
package app.enrollment

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** A signed-in customer becomes a member: a digital card once the terms are accepted, or their plastic card by its number. */
@RunWith(RobolectricTestRunner::class)
class BecomeMemberViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Polls condition through awaitMain for up to 10 000 ms and labels the wait with what.
     */
    private fun until(what: String, condition: () -> Boolean) = awaitMain(what, 10_000, condition)

    private fun signedIn(): BecomeMemberViewModel {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        assertTrue(runBlocking { app.oauthManager.getLoggedUserToken("pieter.jansen@example.nl", "Geheim456") }.isSuccessful)
        // The view model starts loading the forms when it is built. Acting before isLoading clears
        // would work on empty forms.
        return BecomeMemberViewModel(app).also { vm -> until("the card forms are loaded") { !vm.uiState.value.isLoading } }
    }

    /**
     * Fetches the user from the server on every call, so the assertions see server state rather
     * than what the screen holds.
     */
    private fun user() = runBlocking { app.apiServices.userController.getUser() }.body

    @Test
    fun theDigitalCardIsRequestedOnceTheTermsAreAccepted() {
        val viewModel = signedIn()
        // Submit stays disabled until both the agreement and the loyalty option are toggled.
        assertFalse(viewModel.uiState.value.isSubmitEnabled)
        viewModel.toggleAgreement()
        viewModel.toggleLoyaltyOption()
        assertTrue(viewModel.uiState.value.isSubmitEnabled)

        viewModel.requestCard()
        until("activated") { viewModel.uiState.value.request == RequestState.ACTIVATED }
        assertEquals(true, user()?.loyalty)
        // The server issues the digital card a number starting with 26 and marks the user as
        // loyal.
        assertTrue(user()?.loyaltyInformation?.cardNumber?.startsWith("26") == true)
    }

    @Test
    fun aPlasticCardIsAttachedByItsNumberAndAWrongNumberShowsTheError() {
        val viewModel = signedIn()
        // MANUAL is the state in which a plastic card number is entered.
        viewModel.setRequestState(RequestState.MANUAL)

        viewModel.attachCard("12345")
        // A rejected number keeps the state at MANUAL and sets errorMsg to the server's message.
        until("refused") { viewModel.uiState.value.errorMsg != null }
        assertEquals(RequestState.MANUAL, viewModel.uiState.value.request)
        assertEquals("Onbekend kaartnummer", viewModel.uiState.value.errorMsg)

        // Retrying in the same view model with a valid number activates the card and stores
        // exactly that number on the user.
        viewModel.attachCard("2600000012345")
        until("activated") { viewModel.uiState.value.request == RequestState.ACTIVATED }
        assertEquals("2600000012345", user()?.loyaltyInformation?.cardNumber)
    }
}
