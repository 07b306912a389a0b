/*
 * Tests the baby-club view model end to end under Robolectric against a local ShopServer on port
 * 8480. Each test waits for the app to report READY, signs in the seeded member, fetches her user
 * and builds a TorteNiaViewModel, which it uses only once its uiState is enabled. Dates passed to
 * setBirthDate and then updateStageFromDate choose the step. The join form is sent either by
 * typing into ChildInfoScreen or straight through joinFormSubmitter. The view model's children,
 * pregnancy and childCount are then checked, and in one test the user stored on the server is
 * checked as well.
 */
package tortenia

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import tortenia.join.ChildInfoScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TorteNiaViewModelTest {
    private val server = ShopServer(8480)
    // the server is up before the compose rule first runs the main looper, where the app's start runs
    @get:Rule(order = 0) val serverRule = object : ExternalResource() {
        override fun before() { server.start() }
        override fun after() { server.stop() }
    }
    /**
     * Order 1 puts this rule inside the server rule, so the compose rule is also torn down before
     * the server stops.
     */
    @get:Rule(order = 1) val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private val today = LocalDate.now()


    /** Signed in as the seeded member allowed in the baby club; the view model once it sees her. */
    private fun signedInViewModel(): TorteNiaViewModel {
        // Sign-in is only tried once the app reports READY; any other start state fails the test
        // here.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // Both calls run to completion inside runBlocking before the view model exists, so it is
        // built with the member already signed in and fetched.
        runBlocking {
            assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful)
            assertTrue(app.apiServices.userController.getUser().isSuccessful)
        }
        return TorteNiaViewModel(app).also { vm -> waitFor { vm.uiState.value.isEnabled } }
    }

    private fun waitFor(condition: () -> Boolean) = awaitMain("the view model's state", condition = condition)

    /** The join step's form has loaded; its visible fields by name. */
    private fun loadedJoinForm(vm: TorteNiaViewModel) =
        vm.joinFormSubmitter.state.also { s -> waitFor { s.value.currentStep != null } }.value.currentStepFields.associateBy { it.name }

    @Test
    fun babyBornThisYearJoinsWithTheGiftFromTheChildStep() {
        val vm = signedInViewModel()
        val born = today.minusMonths(3)

        vm.setBirthDate(born.toString())
        vm.updateStageFromDate()
        assertEquals(TorteNiaStep.BABY_WITH_GIFT, vm.state.value.step)
        // Called only for its wait: the form's current step must be loaded before ChildInfoScreen
        // is shown, and the returned fields are not used.
        loadedJoinForm(vm)
        var submitted = false
        compose.setContent {
            ChildInfoScreen(title = "Je kindje", formStepUseCase = vm.joinFormSubmitter, onSubmitted = { submitted = true })
        }
        // Only the first name is typed; the assertions below expect the birth date from
        // setBirthDate and gender MALE to reach the child without being entered.
        compose.onNodeWithText("Voornaam*").performTextInput("Sem")
        compose.onNodeWithText("Verder").performClick()
        waitFor { vm.uiState.value.children.isNotEmpty() }
        vm.goToNextStep()

        assertTrue(submitted)
        assertEquals(TorteNiaStep.ACTIVATED_GIFT, vm.state.value.step)
        val child = vm.uiState.value.children.single()
        assertEquals(listOf("Sem", born.toString(), "MALE"), listOf(child.firstName, child.dateOfBirth, child.gender?.code))
        assertTrue(child.hasId())
        assertEquals(1, vm.uiState.value.childCount)
    }

    @Test
    fun pregnancyJoinsThenCountsAsAChildUntilRemoved() {
        val vm = signedInViewModel()
        // Five days ahead is in the future, so the date counts as a due date and leads to
        // BABY_PREGNANCY.
        val due = today.plusDays(5)

        vm.setBirthDate(due.toString())
        vm.updateStageFromDate()
        assertEquals(TorteNiaStep.BABY_PREGNANCY, vm.state.value.step)
        loadedJoinForm(vm)
        // The form is sent straight through the submitter without rendering a screen; the
        // pregnancy then shows up in uiState.
        vm.joinFormSubmitter.validateAndSubmitForm(true, null)
        waitFor { vm.uiState.value.pregnancy != null }

        // due within a week: the app asks whether the baby is born
        assertEquals(TorteNiaState.Pregnancy(due, shouldCheckBirth = true), vm.uiState.value.pregnancy)
        // The pregnancy alone makes childCount 1, though no child was added.
        assertEquals(1, vm.uiState.value.childCount)
        // a second pregnancy can't be entered, a birth date in the past can
        vm.setBirthDate(today.plusMonths(2).toString())
        // Two months ahead lies within the eight-month limit, so this error comes from the
        // pregnancy already on record, not from the date itself.
        assertEquals(DateError.ALREADY_PREGNANT, vm.state.value.dateError)
        vm.setBirthDate(today.minusDays(1).toString())
        assertNull(vm.state.value.dateError)

        vm.removePregnancy()
        waitFor { vm.uiState.value.pregnancy == null }
        assertEquals(true, vm.uiState.value.isRemoveSuccessful)
        assertEquals(0, vm.uiState.value.childCount)
    }

    @Test
    fun birthDateChecksAndTheStepTheyLeadTo() {
        val vm = signedInViewModel()
        // Resets the view model before each date so that the step from an earlier date cannot
        // carry over.
        fun stepFor(date: LocalDate): TorteNiaStep {
            vm.resetState()
            vm.setBirthDate(date.toString())
            vm.updateStageFromDate()
            return vm.state.value.step
        }

        assertEquals(TorteNiaStep.BABY_WITH_GIFT, stepFor(today.minusDays(1)))
        // Boundary: one day short of a year old still gets the gift; exactly one year old, on the
        // next line, does not.
        assertEquals(TorteNiaStep.BABY_WITH_GIFT, stepFor(today.minusYears(1).plusDays(1)))
        assertEquals(TorteNiaStep.BABY_NO_GIFT, stepFor(today.minusYears(1)))
        assertEquals(TorteNiaStep.BABY_NO_GIFT, stepFor(today.minusYears(4)))
        assertEquals(TorteNiaStep.BABY_PREGNANCY, stepFor(today))
        assertEquals(TorteNiaStep.BABY_PREGNANCY, stepFor(today.plusMonths(8).minusDays(1)))

        // the 8-month limit is a date error; the step stays at the date and an earlier good date is dropped
        vm.resetState()
        vm.setBirthDate(today.plusMonths(1).toString())
        vm.setBirthDate(today.plusMonths(9).toString())
        assertEquals(DateError.INVALID_PREGNANCY, vm.state.value.dateError)
        assertNull(vm.state.value.birthDate)
        assertFalse(vm.state.value.isValidBirthDate)
        vm.updateStageFromDate()
        assertEquals(TorteNiaStep.BIRTH_DATE, vm.state.value.step)
        // A date that is well formed but does not exist in the calendar gives INVALID_DATE rather
        // than a pregnancy or age error.
        vm.setBirthDate("2024-02-30")
        assertEquals(DateError.INVALID_DATE, vm.state.value.dateError)

        // after the child step comes activation; the gift follows the step
        stepFor(today.minusYears(2))
        vm.goToNextStep()
        assertEquals(TorteNiaStep.ACTIVATED_NO_GIFT, vm.state.value.step)
    }

    @Test
    fun removingAChildSendsTheOthersBack() {
        val vm = signedInViewModel()
        runBlocking {
            val patch = mapOf("personalInformation" to mapOf("children" to listOf(
                mapOf("firstName" to "Lotte", "dateOfBirth" to "2023-04-01", "gender" to "FEMALE"),
                mapOf("firstName" to "Daan", "dateOfBirth" to "2021-09-12", "gender" to "MALE"),
            )))
            assertTrue(app.apiServices.userController.updateUserPatch("current", true, patch).isSuccessful)
            // The user is fetched again after the patch, and the view model, already built, is
            // expected to pick up both children without being told.
            app.apiServices.userController.getUser()
        }
        waitFor { vm.uiState.value.children.size == 2 }

        vm.removeChild(vm.uiState.value.children.first { it.firstName == "Lotte" })
        // Waits for both the result flag and the shortened list, so the assertions below never
        // read a state where only one of them has changed.
        waitFor { vm.uiState.value.isRemoveSuccessful != null && vm.uiState.value.children.size == 1 }

        assertEquals(true, vm.uiState.value.isRemoveSuccessful)
        assertEquals("Daan", vm.uiState.value.children.single().firstName)
        // The removal must also reach the server's stored record, where only the other child is
        // left in the children array.
        assertEquals("Daan", server.users.find("anna.devries@example.nl")!!
            .getAsJsonObject("personalInformation").getAsJsonArray("children").single().asJsonObject.get("firstName").asString)
    }
}
