/*
 * Checks the account view model and the preferences use case against a ShopServer on port 8480.
 * The companion object starts that server once before all tests and stops it after them. Each test
 * first sets up the session (signed in, or only started), then builds its objects and waits on
 * their state flows through until or awaitMain. Where a change is saved, the test reads it back
 * from the server through the app's API services.
 */
package app.account

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import com.gartetra.asw.consumer2.app.startSignedIn
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.utils.CurrentLocationResolver
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** The account hub: the signed-in member's profile comes from the server and a change to it is saved there; a guest gets the guest menu. */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        /**
         * Started once for the whole class and stopped after the last test, so all three tests
         * share one server instance.
         */
        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Passes the description and the condition on to awaitMain, so each wait names what it
     * expects.
     */
    private fun until(what: String, condition: () -> Boolean) = awaitMain(what, condition = condition)

    /**
     * Builds a fresh view model on the shared application context; each test calls this only after
     * it has started the app or signed in.
     */
    private fun viewModel() = AccountViewModel(app, UserPrefUseCase(app), CurrentLocationResolver(app))

    /**
     * Collects the action of each account item, skips items without one and treats a missing list
     * as empty.
     */
    private fun actions(vm: AccountViewModel) = vm.uiStateFlow.value.accountItems.orEmpty().mapNotNull { it.action }

    @Test
    fun theMemberSeesTheirProfileAndAChangeIsSaved() {
        app.startSignedIn()
        runBlocking { app.apiServices.userController.getUser() }
        val vm = viewModel()
        // The form is read from the view model and edited directly; the save started through
        // vm.updatePersonalData is then awaited on this same form's isSubmitted.
        val form = vm.getPersonalDataFormState()
        // a save asked while the form still loads is dropped (validateStepRemotely)
        until("the profile is in the form") { form.state.value.getValue("firstName") == "Anna" && !form.state.value.isLoading }
        assertEquals(true, vm.uiStateFlow.value.isLoggedMember)
        assertTrue(AccountAction.MYCARD in actions(vm) && AccountAction.LOGOUT in actions(vm))
        // allowed in the baby club and no children nor pregnancy yet: the baby-club row is offered
        assertTrue(AccountAction.TORTENIA in actions(vm))
        // Exactly one AccountFooter must be among the items; single fails on none or on several.
        assertEquals("Versie 5.5.0 (973) NL", vm.uiStateFlow.value.accountItems.orEmpty().filterIsInstance<AccountFooter>().single().title)
        assertEquals("de Vries", form.state.value.getValue("lastName"))

        val fields = form.state.value.currentStepFields
        // Fields are found by name in the current step; first throws if the step has no such
        // field.
        form.setFieldValue(fields.first { it.name == "lastName" }, "de Vries-Bakker")
        form.setFieldValue(fields.first { it.name == "mobileNumber" }, "0612345678")
        vm.updatePersonalData()
        until("saved") { form.state.value.isSubmitted }

        // Read back from the server rather than from the form, so the test proves the save
        // arrived; the unchanged first name shows that untouched fields are kept.
        val user = runBlocking { app.apiServices.userController.getUser() }.body!!
        assertEquals("de Vries-Bakker", user.lastName)
        assertEquals("Anna", user.firstName)
        assertEquals("0612345678", user.defaultAddress?.mobileNumber)
    }

    @Test
    fun aGuestGetsTheGuestMenu() {
        // Only started, not signed in: awaitStart must report READY before the view model is
        // built.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val vm = viewModel()
        // Waits until the state says the user is not logged in; LOGIN must then be the first
        // action in the menu.
        until("the menu is built") { vm.uiStateFlow.value.isLoggedUser == false }
        val actions = actions(vm)
        assertEquals(AccountAction.LOGIN, actions.first())
        assertFalse(AccountAction.LOGOUT in actions || AccountAction.ORDERS in actions)
        assertFalse(vm.uiStateFlow.value.isLoggedMember)
    }

    @Test
    fun aConsentToggledInThePreferencesIsSavedAfterThePause() {
        app.startSignedIn()
        val prefs = UserPrefUseCase(app)
        prefs.loadUserPreferences()
        until("the consents are loaded") { prefs.stateFlow.value.consentGroups.isNotEmpty() }
        val newsletter = prefs.stateFlow.value.consentGroups.flatMap { it.consentTemplate.orEmpty() }.first { it.id == "NEWSLETTER_SUBSCRIPTION" }
        // The consent starts inactive in the data the app loaded.
        assertEquals(false, newsletter.currentConsent?.active)

        prefs.toggleConsent(newsletter)
        // Each call asks the server again, so it shows what has been saved by that moment.
        val saved = {
            runBlocking { app.apiServices.consentController.getConsentGroups() }.body?.consentGroups.orEmpty()
                .flatMap { it.consentTemplate.orEmpty() }.first { it.id == "NEWSLETTER_SUBSCRIPTION" }.currentConsent?.active
        }
        // Right after the toggle the server holds no active value yet, so the save does not happen
        // at once.
        assertEquals(null, saved())
        // The delayed save must reach the server within 6 seconds.
        awaitMain("saved", timeoutMs = 6_000) { saved() == true }
    }
}
