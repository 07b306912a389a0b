package app.ui.form

import androidx.compose.runtime.mutableStateMapOf
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.Step
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The form engine's rules: API dates and a step's changed and merged data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormRulesTest {

  @Test
  fun apiDatesAreStrictPaddedIsoDates() {
    val dates = IsoDateFormatter()
    assertEquals(LocalDate.of(2024, 3, 7), dates.createDate(2024, 3, 7))
    assertEquals("2024-03-07", dates.format(dates.createDate(2024, 3, 7)!!))
    // impossible days are refused, not moved on to the next month
    assertNull(dates.createDate(2023, 2, 29))
    assertNull(dates.createDate(2024, 4, 31))
    assertEquals(LocalDate.of(2024, 2, 29), dates.createDate(2024, 2, 29))
    assertNull(dates.createDate(2024, 13, 1))
    // a year of fewer than four digits does not fit uuuu
    assertNull(dates.createDate(999, 1, 1))
    assertNull(dates.parseDate("07-03-2024"))
    assertNull(dates.parseDate("2024-3-7"))
    assertEquals(LocalDate.of(1990, 12, 31), dates.parseDate("1990-12-31"))
  }

  @Test
  fun aStepHasChangesWhenAnyKeyDiffersEitherWay() {
    fun state(updated: Map<String, Any?>, original: Map<String, Any?>) = FormStepUIState(
      updatedData = mutableStateMapOf<String, Any?>().apply { putAll(updated) },
      originalData = mutableStateMapOf<String, Any?>().apply { putAll(original) },
    )
    assertFalse(state(mapOf("a" to "1"), mapOf("a" to "1")).hasChanges)
    assertTrue(state(mapOf("a" to "2"), mapOf("a" to "1")).hasChanges)
    // a key only in the original (a cleared field) counts as well
    assertTrue(state(mapOf("a" to "1"), mapOf("a" to "1", "b" to "2")).hasChanges)
    // a key set to null reads like a key that is absent
    assertFalse(state(mapOf("a" to "1", "b" to null), mapOf("a" to "1")).hasChanges)
  }

  @Test
  fun thisStepsDataWinsOverEarlierStepsAndTheStepFollowsTheIndex() {
    val form = Form(steps = listOf(Step(title = "e-mail"), Step(title = "wachtwoord")))
    val state = FormStepUIState(
      form = form,
      currentStepIndex = 1,
      updatedData = mutableStateMapOf<String, Any?>("uid" to "nieuw@example.nl", "password" to "Welkom123"),
      otherStepsData = listOf(mapOf("uid" to "oud@example.nl", "newsletter" to true)),
    )
    assertEquals("wachtwoord", state.currentStep?.title)
    assertEquals(mapOf("uid" to "nieuw@example.nl", "newsletter" to true, "password" to "Welkom123"), state.mergedData)
  }
}
