/*
 * Registers a customer through RegistrationViewModel against a ShopServer shared by the class.
 * filledIn loads the form, waits for its four steps and sets each step's fields in turn, asserting
 * that each step validates. Each test then calls signUp and polls uiState until it is submitted or
 * has an error. A new address ends signed in with the profile loaded. An address the server
 * already holds yields the server's message and leaves nobody signed in.
 */
package app.ui.registration

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import nl.brisavio.customer.app.ui.main.LoginUseCase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** A new customer fills in the registration steps, is registered with their data and signed in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationSubmitTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Polls the main looper for up to 10 seconds.
     */
    private fun until(what: String, condition: () -> Boolean) = awaitMain(what, 10_000, condition)

    /** The registration view model with its four steps filled in. */
    private fun filledIn(email: String, loyalty: String): RegistrationViewModel {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = RegistrationViewModel(app, LoginUseCase(app, app.apiServices))
        viewModel.loadForm(isCheckout = false)
        // The form is loaded asynchronously and is ready once all four steps exist.
        until("the form is loaded") { viewModel.registrationUseCase.stepStates.value.size == 4 }
        // Entry i of the list fills step i: email, password, loyalty choice and personal details.
        listOf(
            mapOf("uid" to email),
            mapOf("password" to "Zomer2024"),
            mapOf("loyaltyOptions" to loyalty),
            mapOf("firstName" to "Sanne", "lastName" to "Bakker", "dateOfBirth" to "1990-12-31"),
        ).forEachIndexed { index, entries ->
            val step = viewModel.registrationUseCase.stepStates.value[index]
            // single fails the test if a step has no field, or more than one, with that name.
            entries.forEach { (name, value) -> step.setFieldValue(step.state.value.currentStepFields.single { it.name == name }, value) }
            assertTrue(step.state.value.isStepValidated)
        }
        return viewModel
    }

    @Test
    fun aNewMemberIsRegisteredWithTheFormsDataAndSignedIn() {
        val viewModel = filledIn("sanne.bakker@example.nl", "DIGITAL_LOYALTY")
        // The merged form data nests loyaltyOptions under loyaltyInformation.
        assertEquals(mapOf("loyaltyOptions" to "DIGITAL_LOYALTY"), viewModel.registrationUseCase.mergedFormData["loyaltyInformation"])

        viewModel.signUp(fromCheckout = false)
        // Waiting on either outcome lets a refusal show up as a failed assertion instead of a
        // timeout.
        until("signed up") { viewModel.uiState.value.isSubmitted || viewModel.uiState.value.errorString != null }

        assertTrue(viewModel.uiState.value.isSubmitted)
        assertFalse(viewModel.uiState.value.isLoading)
        assertTrue(app.isLoggedUser())
        // The profile arrives separately, after isLoggedUser already holds.
        until("the profile is read") { app.user.value != null }
        assertEquals("Sanne", app.user.value?.firstName)
        // The loaded profile carries a loyalty card number.
        assertNotNull(app.user.value?.loyaltyInformation?.cardNumber)
    }

    @Test
    fun anAddressAlreadyRegisteredIsRefusedWithTheServersErrorAndNobodyIsSignedIn() {
        // The server already has an account for this address.
        val viewModel = filledIn("anna.devries@example.nl", "NO_LOYALTY")
        viewModel.signUp(fromCheckout = false)
        until("refused") { viewModel.uiState.value.errorString != null }

        // The error text is shown as the server words it, address included.
        assertEquals("Er bestaat al een account met anna.devries@example.nl", viewModel.uiState.value.errorString)
        assertFalse(viewModel.uiState.value.isSubmitted)
        assertFalse(app.isLoggedUser())
    }
}
