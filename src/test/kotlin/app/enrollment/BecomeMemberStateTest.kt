/*
 * Fetches the card forms through the app's form controller and checks how BecomeMemberState turns
 * them into fields, payloads and a submit check. A local ShopServer on port 8480 is started once
 * for the class and stopped after it. Every fetch first waits for the app to reach READY, so the
 * API is only called once the app has started. The digital-card form drives termsField,
 * offersField, buildPayload and allViolated. The physical-card form drives toRequestCardDto and
 * its first step's validate.
 */
package app.enrollment

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import app.product.feature.FormType
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.forms.models.Form
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** Enrolment for a loyalty card over the card forms the stand-in server serves. */
@RunWith(RobolectricTestRunner::class)
class BecomeMemberStateTest {
    companion object {
        /**
         * Held in the companion, so a single server serves every test instance in the class.
         */
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Waits for the start, requests the form by the FormType's formId, and parses the response
     * body into a Form with Gson.
     */
    private fun form(type: FormType): Form {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val response = runBlocking { app.apiServices.formController.getFormById(type.formId) }
        return Gson().fromJson(response.body, Form::class.java)
    }

    @Test
    fun theDigitalCardCanBeRequestedOnlyOnceTheTermsAreAccepted() {
        val state = BecomeMemberState(digitalForm = form(FormType.DIGITAL_REQUESTCARD_FORM))
        assertEquals("termsCheck", state.termsField?.name)
        assertEquals("offers", state.offersField?.name)

        // With the terms unticked, the payload still sends termsCheck as false. allViolated stays
        // false until the terms are ticked and turns true after.
        assertEquals(mapOf<String, Any>("termsCheck" to false), state.buildPayload())
        assertFalse(state.allViolated())

        // copy keeps the loaded form and flips only the terms flag, so the fields found above
        // still apply.
        val accepted = state.copy(isTermsChecked = true)
        assertEquals(mapOf<String, Any>("termsCheck" to true), accepted.buildPayload())
        assertTrue(accepted.allViolated())
    }

    @Test
    fun offersSendTheFormsOfferFrequencyNotTheTickedFlag() {
        val state = BecomeMemberState(digitalForm = form(FormType.DIGITAL_REQUESTCARD_FORM), isTermsChecked = true, isOffersChecked = true)
        // With both boxes ticked, offers carries the form's FLEXIBLE value rather than a boolean.
        assertEquals(mapOf<String, Any>("termsCheck" to true, "offers" to "FLEXIBLE"), state.buildPayload())
        // offers alone do not make up for the terms
        assertFalse(state.copy(isTermsChecked = false).allViolated())
    }

    @Test
    fun withoutAFormNothingCanBeSubmittedAndThePhysicalCardSendsTheFormsDefaults() {
        // With no form loaded, allViolated is false whatever the flags say.
        assertFalse(BecomeMemberState().allViolated())
        // ticked offers without a form have no frequency to send
        assertEquals(mapOf<String, Any>("termsCheck" to false), BecomeMemberState(isOffersChecked = true).buildPayload())

        // The physical-card DTO and the validation below both work on the first step of this form.
        val cardForm = form(FormType.REQUESTCARD_FORM)
        val state = BecomeMemberState(requestCardForm = cardForm)
        // the card number has no default, so it is left for the user's input
        assertEquals(mapOf<String, Any>("loyaltyOptions" to "PHYSICAL_LOYALTY", "termsCheck" to "true"), state.toRequestCardDto(cardForm.steps!!.first()))
        val step = cardForm.steps!!.first()
        // A five-digit number is flagged on cardNumber alone. The thirteen-digit number starting
        // with 26 passes every field's check.
        assertEquals(listOf("cardNumber"), step.validate(mapOf("cardNumber" to "12345")).filter { it.violated }.map { it.fieldName })
        assertTrue(step.validate(mapOf("cardNumber" to "2600000012345")).none { it.violated })
    }
}
