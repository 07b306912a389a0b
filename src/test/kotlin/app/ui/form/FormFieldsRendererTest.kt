/*
 * Renders single steps of mobileRegistrationForm, read from the server's forms.json data file,
 * through FormFieldsRenderer inside a Compose test rule. The tests check labels, required marks,
 * rule messages and the values sent back through onValueChange. show picks a step by index,
 * computes the errors the given data breaks, and records every reported change in changes, so each
 * test can read the last one. The tests run under a plain Application instead of the app's own
 * class.
 */
package app.ui.form

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.gartetra.asw.consumer2.forms.models.Form
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The registration form's steps (the stand-in server's form data) drawn by the field renderer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormFieldsRendererTest {
    @get:Rule val compose = createComposeRule()

    /**
     * The path is relative to the test run's working directory; the JSON array entry with the
     * matching id is mapped to Form with Gson, and first throws if no entry has that id.
     */
    private val registration: Form = JsonParser.parseString(File("stubs/server/data/forms.json").readText()).asJsonArray
        .first { it.asJsonObject.get("id").asString == "mobileRegistrationForm" }
        .let { Gson().fromJson(it, Form::class.java) }

    /**
     * Each field name and value the renderer reports, in order of arrival.
     */
    private val changes = mutableListOf<Pair<String, Any>>()

    private fun show(index: Int, data: Map<String, Any> = emptyMap()) {
        val step = registration.steps!![index]
        // the errors of the rules the entered data breaks, as the step shows them
        val errors = registration.validateStep(step, data).filter { it.violated && data.containsKey(it.fieldName) }
        compose.setContent {
            FormFieldsRenderer.renderFields(
                fields = step.fields!!,
                title = step.title,
                errors = errors,
                updatedData = data,
                onValueChange = { field, value -> changes += field.name to value },
            )
        }
    }

    @Test
    fun personalDataShowsRequiredMarksAndTheBrokenRulesMessages() {
        // Step 3 with an empty first name and a three-digit postcode: both keys are present and
        // both break a rule.
        show(3, mapOf("firstName" to "", "postalCode" to "123"))
        compose.onNodeWithText("Je gegevens").assertExists()
        compose.onNodeWithText("Achternaam*").assertExists()
        compose.onNodeWithText("Postcode").assertExists()
        // the birth date is entered as day, month and year
        compose.onNodeWithText("Dag*").assertExists()
        compose.onNodeWithText("Vul je voornaam in").assertExists()
        compose.onNodeWithText("Vul een geldige postcode in").assertExists()
        // untouched fields show no message yet
        compose.onNodeWithText("Vul je achternaam in").assertDoesNotExist()
        // the hidden gender field draws nothing
        compose.onNodeWithText("NOTTOSAY").assertDoesNotExist()

        compose.onNodeWithText("Achternaam*").performTextInput("Bakker")
        // Typing into the field labelled with the asterisk reports the field's name, lastName,
        // with the typed text.
        assertEquals("lastName" to "Bakker", changes.last())
    }

    @Test
    fun theLoyaltyChoiceSendsTheOptionsNameNotItsLabel() {
        show(2)
        compose.onNodeWithText("Digitale kaart").assertExists()
        compose.onNodeWithText("Fysieke kaart").performClick()
        assertEquals("loyaltyOptions" to "PHYSICAL_LOYALTY", changes.last())
    }
}
