/*
 * Unit-tests the form engine without a server. It covers IsoDateFormatter's strict dates and
 * FormStepUiState's hasChanges, currentStep and mergedData. On a hand-built address step it checks
 * validateStep's visibility and deferred rules, mapDataToDto's nesting, and toFormErrors' mapping
 * of server subjects back to fields. The last test covers the keyboard type a field asks for. The
 * shared address step holds a required hasAddress field, a postcode and town shown only when
 * hasAddress is true, and a code field whose rule is deferred.
 */
package app.ui.form

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.text.input.KeyboardType
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.Step
import com.gartetra.asw.consumer2.forms.models.constraint.Constraint
import com.gartetra.asw.consumer2.forms.models.constraint.ConstraintParameters
import com.gartetra.asw.consumer2.network.model.error.ApiError
import com.gartetra.asw.consumer2.network.model.error.Errors
import com.gartetra.asw.consumer2.utils.toFormErrors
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
        // format pads month and day to two digits, so 3 and 7 become 03 and 07.
        assertEquals("2024-03-07", dates.format(dates.createDate(2024, 3, 7)!!))
        // impossible days are refused, not moved on to the next month
        assertNull(dates.createDate(2023, 2, 29))
        assertNull(dates.createDate(2024, 4, 31))
        // 2024 is a leap year, so February 29 exists there while the same day in 2023 gives null.
        assertEquals(LocalDate.of(2024, 2, 29), dates.createDate(2024, 2, 29))
        assertNull(dates.createDate(2024, 13, 1))
        // a year of fewer than four digits does not fit uuuu
        assertNull(dates.createDate(999, 1, 1))
        // Parsing needs year-month-day with padded fields; day-first order and an unpadded month
        // and day both give null.
        assertNull(dates.parseDate("07-03-2024"))
        assertNull(dates.parseDate("2024-3-7"))
        assertEquals(LocalDate.of(1990, 12, 31), dates.parseDate("1990-12-31"))
    }

    @Test
    fun aStepHasChangesWhenAnyKeyDiffersEitherWay() {
        // Local builder that copies plain maps into the snapshot-state maps FormStepUiState holds.
        fun state(updated: Map<String, Any>, original: Map<String, Any>) = FormStepUiState(
            updatedData = mutableStateMapOf<String, Any>().apply { putAll(updated) },
            originalData = mutableStateMapOf<String, Any>().apply { putAll(original) },
        )
        // Same keys with the same values gives no changes.
        assertFalse(state(mapOf("a" to "1"), mapOf("a" to "1")).hasChanges)
        assertTrue(state(mapOf("a" to "2"), mapOf("a" to "1")).hasChanges)
        // a key only in the original (a cleared field) counts as well
        assertTrue(state(mapOf("a" to "1"), mapOf("a" to "1", "b" to "2")).hasChanges)
        // Example: b set to true only in the updated data also gives hasChanges true.
        assertTrue(state(mapOf("a" to "1", "b" to true), mapOf("a" to "1")).hasChanges)
    }

    @Test
    fun thisStepsDataWinsOverEarlierStepsAndTheStepFollowsTheIndex() {
        val form = Form(steps = listOf(Step(title = "e-mail"), Step(title = "wachtwoord")))
        // Index 1 selects the second of the two steps.
        val state = FormStepUiState(
            form = form,
            currentStepIndex = 1,
            updatedData = mutableStateMapOf<String, Any>("uid" to "nieuw@example.nl", "password" to "Welkom123"),
            otherStepsData = listOf(mapOf("uid" to "oud@example.nl", "newsletter" to true)),
        )
        assertEquals("wachtwoord", state.currentStep?.title)
        // A key from an earlier step appears when this step lacks it (newsletter), and this step's
        // value replaces the earlier one on a shared key (uid).
        assertEquals(mapOf("uid" to "nieuw@example.nl", "newsletter" to true, "password" to "Welkom123"), state.mergedData)
    }

    /**
     * Shared required rule with its message, reused on two fields of the address step.
     */
    private val required = Constraint(type = "required", message = "Verplicht")
    private val address = Step(
        submit = "forms/x/steps/0",
        fields = listOf(
            Field(name = "hasAddress", constraints = listOf(required)),
            Field(name = "postalCode", dtoFields = listOf("defaultAddress.postalCode"), whenDefined = listOf("hasAddress.true"),
                constraints = listOf(required, Constraint(type = "regex", parameters = ConstraintParameters("^[1-9][0-9]{3}[A-Z]{2}$")))),
            Field(name = "town", dtoFields = listOf("defaultAddress.town", "deliveryTown"), whenDefined = listOf("hasAddress.true")),
            Field(name = "code", constraints = listOf(Constraint(type = "regex", deferred = true, parameters = ConstraintParameters("^[0-9]+$")))),
        ),
    )

    @Test
    fun onlyVisibleFieldsAreCheckedAndDeferredRulesWaitForTheServer() {
        val form = Form(steps = listOf(address))
        // Names of the fields with broken rules, in the step's field order.
        fun violated(data: Map<String, Any>) = form.validateStep(address, data).filter { it.violated }.map { it.fieldName }
        // without an address the conditional postcode is hidden and not required
        assertEquals(emptyList<String>(), violated(mapOf("hasAddress" to "false", "code" to "abc")))
        // hasAddress true with no postcode makes the postcode's required rule fail.
        assertEquals(listOf("postalCode"), violated(mapOf("hasAddress" to "true")))
        // A space and lower-case letters fail the pattern, so the postcode is still listed.
        assertEquals(listOf("postalCode"), violated(mapOf("hasAddress" to "true", "postalCode" to "1234 ab")))
        assertEquals(emptyList<String>(), violated(mapOf("hasAddress" to "true", "postalCode" to "1234AB")))
        // blank values (nulls sent as "") and an unticked box count as missing
        assertEquals(listOf("hasAddress"), violated(mapOf("hasAddress" to "")))
        assertEquals(listOf("hasAddress"), violated(mapOf("hasAddress" to false)))
    }

    @Test
    fun valuesGoToTheirDtoPathsAndServerErrorsComeBackToTheirFields() {
        // The null code and the unknown key other are dropped, dotted paths become nested maps,
        // and town fills both defaultAddress.town and deliveryTown.
        val dto = address.mapDataToDto(mapOf("hasAddress" to true, "postalCode" to "1234AB", "town" to "Utrecht", "code" to null, "other" to 1))
        assertEquals(
            mapOf("hasAddress" to true, "defaultAddress" to mapOf("postalCode" to "1234AB", "town" to "Utrecht"), "deliveryTown" to "Utrecht"),
            dto,
        )
        // The second argument names fields to leave out, so town is not written even though it is
        // in the data.
        assertEquals(mapOf("hasAddress" to true), address.mapDataToDto(mapOf("hasAddress" to true, "town" to "Utrecht"), listOf("town")))

        // A subject equal to a field's dto path maps back to that field's name; a subject with no
        // field, here uid, keeps its own name.
        val errors = ApiError(errors = listOf(Errors(subject = "defaultAddress.postalCode", message = "Onbekende postcode"), Errors(subject = "uid", message = "Bestaat al")))
            .toFormErrors(address)
        assertEquals(listOf("postalCode", "uid"), errors.map { it.fieldName })
        assertTrue(errors.all { it.violated })
        // A null ApiError yields an empty list, not null.
        assertEquals(emptyList<Any>(), (null as ApiError?).toFormErrors(address))
    }

    @Test
    fun emailFieldsGetTheEmailKeyboard() {
        // The name newEmail, the pattern with @ and the emailAddress dto path each select the
        // email keyboard alone; firstName with dto path name.first gets Text.
        assertEquals(KeyboardType.Email, Field(name = "newEmail").inputType())
        assertEquals(KeyboardType.Email, Field(name = "login", constraints = listOf(Constraint(type = "regex", parameters = ConstraintParameters("^.+@.+$")))).inputType())
        assertEquals(KeyboardType.Email, Field(name = "x", dtoFields = listOf("emailAddress")).inputType())
        assertEquals(KeyboardType.Text, Field(name = "firstName", dtoFields = listOf("name.first")).inputType())
    }
}
