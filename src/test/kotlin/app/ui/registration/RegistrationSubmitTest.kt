package app.ui.registration

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.product.feature.FormType
import app.ui.form.FormStepUseCase
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.StandInApp
import com.gartetra.asw.consumer2.forms.ext.mergeMultipleMaps
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.utils.Credentials
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import stubs.server.ShopServer

/** A new customer fills in the registration steps, is registered with their data and signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class)
class RegistrationSubmitTest {
  companion object {
    private val server = ShopServer(8480)

    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  private val app = ApplicationProvider.getApplicationContext<StandInApp>()

  /** The four steps filled in; the form's data as the steps send it, merged. */
  private fun fillIn(email: String, loyalty: String): Map<String, Any> {
    val entries = listOf(
      mapOf("uid" to email),
      mapOf("password" to "Zomer2024"),
      mapOf("loyaltyOptions" to loyalty),
      mapOf("firstName" to "Sanne", "lastName" to "Bakker", "dateOfBirth" to "1990-12-31"),
    )
    val steps = entries.indices.map { index ->
      FormStepUseCase(stepIndex = index).also { step ->
        runBlocking { step.load(FormType.MOBILE_REGISTRATION) }
        entries[index].forEach { (name, value) -> step.setFieldValue(step.state.value.currentStepFields.single { it.name == name }, value) }
        assertTrue(step.state.value.isStepValidated)
      }
    }
    return mergeMultipleMaps(*steps.map { it.state.value.let { s -> s.currentStep!!.mapDataToDto(s.mergedData) } }.toTypedArray())
  }

  @Test
  fun aRegisteredMemberIsSignedInWithACardNumber() {
    assertEquals(ConsumerApp.State.READY, app.awaitStart())
    val data = fillIn("sanne.bakker@example.nl", "DIGITAL_LOYALTY")
    assertEquals(mapOf("loyaltyOptions" to "DIGITAL_LOYALTY"), data["loyaltyInformation"])
    assertEquals("NOTTOSAY", data["gender"])

    val registered = runBlocking { app.apiServices.userController.registerUser(data, Credentials("sanne.bakker@example.nl", "Zomer2024")) }
    assertTrue(registered.isSuccessful)
    assertNotNull(registered.body?.loyaltyInformation?.cardNumber)

    var signedIn: Boolean? = null
    LoginUseCase(app, app.apiServices).login("sanne.bakker@example.nl", "Zomer2024", { signedIn = true }, { signedIn = false })
    val end = System.currentTimeMillis() + 10_000
    while (signedIn == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(true, signedIn)
    assertTrue(app.isLoggedUser())
    assertEquals("Sanne", app.user.value?.firstName)
  }

  @Test
  fun anAddressAlreadyRegisteredIsRefusedAndNobodyIsSignedIn() {
    assertEquals(ConsumerApp.State.READY, app.awaitStart())
    val refused = runBlocking {
      app.apiServices.userController.registerUser(mapOf("firstName" to "Anna"), Credentials("anna.devries@example.nl", "Welkom123"))
    }
    assertFalse(refused.isSuccessful)
    assertEquals("DuplicateUidError", refused.error?.errors?.single()?.type)
    assertFalse(app.isLoggedUser())
  }
}
