/*
 * Runs the registration form's steps through FormStepUseCase against the local ShopServer. Each
 * test loads the MOBILE_REGISTRATION form for one step index and enters values with type. It then
 * reads errors, isStepValidated and the step data from the use case's state. checkAtServer calls
 * validateStepRemotely and pumps the main looper until its callback delivers a verdict. Server
 * refusals therefore show up as field errors in the same state the local rules fill.
 */
package app.ui.form

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.product.feature.FormType
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** Registration steps through the form engine: the form from the stand-in server, rules checked as the user types, each step checked at the server. */
@RunWith(RobolectricTestRunner::class)
class RegistrationStepTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Waits for app start and loads the form under runBlocking before returning, so the state is
     * filled when a test first reads it.
     */
    private fun step(index: Int): FormStepUseCase {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        return FormStepUseCase(stepIndex = index).also { runBlocking { it.load(FormType.MOBILE_REGISTRATION) } }
    }

    /**
     * Finds the field by name in the current step; single fails when the step has no such field or
     * several.
     */
    private fun FormStepUseCase.type(name: String, value: Any) =
        setFieldValue(state.value.currentStepFields.single { it.name == name }, value)

    /** The server's verdict on the step, its callback awaited on the main looper. */
    private fun FormStepUseCase.checkAtServer(): Boolean {
        // Stays null until the callback runs, which is what ends the wait below.
        var verdict: Boolean? = null
        validateStepRemotely { verdict = it }
        val end = System.currentTimeMillis() + 10_000
        while (verdict == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // With no callback within ten seconds, the !! throws and fails the test.
        return verdict!!
    }

    @Test
    fun theEmailStepPassesTheRulesButTheServerRefusesAnAddressAlreadyRegistered() {
        val email = step(0)
        assertEquals("Wat is je e-mailadres?", email.state.value.currentStep?.title)

        email.type("uid", "anna.devries")
        // The local rule fires as soon as the value is set, before any server call.
        assertEquals(listOf("Vul een geldig e-mailadres in"), email.state.value.errors?.map { it.message })
        assertFalse(email.state.value.isStepValidated)

        email.type("uid", "anna.devries@example.nl")
        // A valid value clears errors to null, not to an empty list.
        assertNull(email.state.value.errors)
        assertTrue(email.state.value.isStepValidated)

        // The server refuses this address; its error lands on the uid field and clears
        // isStepValidated again.
        assertFalse(email.checkAtServer())
        assertEquals("uid", email.state.value.errors?.single()?.fieldName)
        assertEquals("Dit e-mailadres is al geregistreerd", email.state.value.errors?.single()?.message)
        assertFalse(email.state.value.isStepValidated)

        email.type("uid", "sanne.bakker@example.nl")
        // A different address passes at the server and the step stays validated.
        assertTrue(email.checkAtServer())
        assertTrue(email.state.value.isStepValidated)
    }

    @Test
    fun aWeakPasswordIsShownAtOnceAndTheEarlierStepsDataIsSentAlong() {
        val password = step(1)
        // Data from earlier steps, here only the e-mail, is merged into mergedData as checked
        // below.
        password.applyStepsData(listOf(mapOf("uid" to "sanne.bakker@example.nl")))
        password.type("password", "zomer")
        assertEquals("Minimaal 8 tekens, met letters en cijfers", password.state.value.errors?.single()?.message)

        password.type("password", "Zomer2024")
        assertTrue(password.state.value.isStepValidated)
        assertEquals(mapOf("uid" to "sanne.bakker@example.nl", "password" to "Zomer2024"), password.state.value.mergedData)
        assertTrue(password.checkAtServer())
    }

    @Test
    fun theLoyaltyStepStartsFromTheFormsDefaultAndHiddenDefaultsAreSet() {
        // A step loaded on its own starts from the default the form gives loyaltyOptions.
        assertEquals("DIGITAL_LOYALTY", step(2).state.value.updatedData["loyaltyOptions"])
        val personal = step(3)
        // the hidden gender gets its default; visible text fields stay empty until typed
        assertEquals(mapOf("gender" to "NOTTOSAY"), personal.state.value.updatedData.toMap())
        // Required visible fields are still empty, so the step is not validated.
        assertFalse(personal.state.value.isStepValidated)
    }
}
