package app.account

import androidx.compose.runtime.mutableStateMapOf
import androidx.test.core.app.ApplicationProvider
import app.product.feature.FormType
import app.ui.form.FormStepUiState
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.StandInApp
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.constraint.FieldType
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
import org.robolectric.annotation.Config
import stubs.server.ShopServer

/** The registration form from the stand-in server, and its steps checked there one by one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class)
class RegistrationFormTest {
  companion object {
    private val server = ShopServer(8480)

    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  private val app = ApplicationProvider.getApplicationContext<StandInApp>()

  private fun loadForm(): Form {
    assertEquals(ConsumerApp.State.READY, app.awaitStart())
    val response = runBlocking { app.apiServices.formController.getFormById(FormType.MOBILE_REGISTRATION.formId) }
    assertTrue(response.isSuccessful)
    return Gson().fromJson(response.body, Form::class.java)
  }

  /** The step's data as the form sends it: earlier steps' data merged under this step's. */
  private fun check(form: Form, index: Int, data: Map<String, Any>, earlier: List<Map<String, Any?>> = emptyList()) =
    FormStepUiState(
      form = form,
      currentStepIndex = index,
      updatedData = mutableStateMapOf<String, Any>().apply { putAll(data) },
      otherStepsData = earlier,
    ).let { state -> runBlocking { app.apiServices.formController.validateStep(state.mergedData, state.currentStep!!.submit!!) } }

  @Test
  fun aPasswordStepRoundTrip() {
    val form = loadForm()
    assertEquals(4, form.steps?.size)
    val password = form.steps!![1].fields!!.single()
    assertEquals("password", password.name)
    assertEquals(FieldType.TEXT, password.type)
    assertEquals(listOf("DIGITAL_LOYALTY", "PHYSICAL_LOYALTY", "NO_LOYALTY"), form.steps?.get(2)!!.fields!!.single().values?.map { it.name })
    assertEquals("Fysieke kaart", form.steps?.get(2)!!.fields!!.single().values!![1].label)

    val weak = check(form, 1, mapOf("password" to "abc"), listOf(mapOf("uid" to "nieuw@example.nl")))
    assertFalse(weak.isSuccessful)
    assertEquals(400, weak.code)
    assertEquals("password", weak.error?.errors?.single()?.subject)
    assertEquals("Minimaal 8 tekens, met letters en cijfers", weak.error?.errors?.single()?.message)

    val strong = check(form, 1, mapOf("password" to "Zomer2024"), listOf(mapOf("uid" to "nieuw@example.nl")))
    assertTrue(strong.isSuccessful)
  }

  @Test
  fun theEmailStepRefusesBlankMalformedAndRegisteredAddresses() {
    val form = loadForm()
    assertEquals("required", check(form, 0, mapOf("uid" to " ")).error?.errors?.single()?.reason)
    assertEquals("regex", check(form, 0, mapOf("uid" to "anna.example.nl")).error?.errors?.single()?.reason)
    assertEquals("duplicate", check(form, 0, mapOf("uid" to "anna.devries@example.nl")).error?.errors?.single()?.reason)
    assertTrue(check(form, 0, mapOf("uid" to "nieuw@example.nl")).isSuccessful)
  }

  @Test
  fun personalDataNeedsNamesAndBirthDateAndADutchPostcodeWhenGiven() {
    val form = loadForm()
    val missing = check(form, 3, mapOf("firstName" to "Sanne", "postalCode" to "123AB"))
    assertEquals(setOf("lastName", "dateOfBirth", "postalCode"), missing.error?.errors?.map { it.subject }?.toSet())
    val complete = check(form, 3, mapOf("firstName" to "Sanne", "lastName" to "Bakker", "dateOfBirth" to "1990-12-31", "gender" to "NOTTOSAY"))
    assertTrue(complete.isSuccessful)
  }
}
