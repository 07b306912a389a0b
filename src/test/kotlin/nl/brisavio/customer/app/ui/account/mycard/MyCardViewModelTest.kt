/*
 * Signs the app in against the local ShopServer, enrols the member for a digital loyalty card
 * through the API, then checks what MyCardViewModel.refresh ends with: the server's card number,
 * the signed-in user and loading finished. The enrolment must come before the view model
 * refreshes, because the card number only exists on the server after it.
 */
package nl.brisavio.customer.app.ui.account.mycard

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** My card: the signed-in member's loyalty card number comes from the server. */
@RunWith(RobolectricTestRunner::class)
class MyCardViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun theMemberSeesTheCardNumberTheServerGaveThem() {
        app.startSignedIn()
        // a new digital card: the stand-in server numbers the first one 2600000100000
        assertTrue(runBlocking { app.apiServices.loyaltyController.enrollAsDigitalLoyalty(mapOf("termsCheck" to "true"), "current") }.isSuccessful)

        val vm = MyCardViewModel()
        vm.refresh()
        // refresh returns before the data arrives, so the test waits on the main thread until
        // cardNumber is set. Only then are the other fields of the same state read.
        awaitMain("the card is shown") { vm.viewState.value.cardNumber != null }

        val state = vm.viewState.value
        assertEquals("2600000100000", state.cardNumber)
        assertEquals("anna.devries@example.nl", state.user?.uid)
        assertEquals(false, state.isLoading)
    }
}
