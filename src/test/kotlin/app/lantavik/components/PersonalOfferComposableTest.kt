/*
 * Renders PersonalOfferComposable under Robolectric with one UserOffer.Category and records which
 * callback each tap reaches. show() wires onActivateOffer into activated and onCarouselItemClick
 * into opened, so every test taps nodes and then compares those two lists. validFor builds a
 * validTo a given number of hours ahead, and the card's remaining-days text is checked against it.
 */
package app.lantavik.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PersonalOfferComposableTest {
    @get:Rule val compose = createComposeRule()

    /**
     * JUnit makes a new instance for each test, so both lists start empty in every test and
     * collect, in call order, the strings passed to the callbacks.
     */
    private val activated = mutableListOf<String>()
    private val opened = mutableListOf<String>()

    /**
     * Adds hours × 3,600,000 ms to now, so 60 gives 216,000,000 ms ahead, and formats the result
     * in the default locale and time zone with a numeric offset.
     */
    private fun validFor(hours: Long): String =
        SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ", Locale.getDefault()).format(Date(System.currentTimeMillis() + hours * 3_600_000))

    private fun show(offer: UserOffer.Category, isSelected: Boolean = false) {
        compose.setContent {
            PersonalOfferComposable(
                offer = offer,
                isSelected = isSelected,
                onActivateOffer = { activated += it },
                onCarouselItemClick = { opened += it },
            )
        }
    }

    @Test
    fun anOfferNotYetActivatedIsActivatedByItsNumberWhileTheCardOpensIt() {
        show(UserOffer.Category(number = "42", titleText = "2e halve prijs", validTo = validFor(60), activated = false))

        // The button passes the bare number to onActivateOffer, while the title tap opens a path
        // built from it: number 42 gives /a/42.
        compose.onNodeWithText("Activeer").performClick()
        compose.onNodeWithText("2e halve prijs").performClick()

        assertEquals(listOf("42"), activated)
        assertEquals(listOf("/a/42"), opened)
        // 60 hours left count as three days
        compose.onNodeWithText("Nog 3 dagen geldig").assertIsDisplayed()
    }

    @Test
    fun anActivatedOfferOpensInsteadOfActivatingAgain() {
        show(UserOffer.Category(number = "42", validTo = validFor(20), activated = true))

        compose.onNodeWithText("Geactiveerd").performClick()

        assertEquals(emptyList<String>(), activated)
        assertEquals(listOf("/a/42"), opened)
        // 20 hours gives one day and 60 gives three, which matches hours divided by 24 and rounded
        // up.
        compose.onNodeWithText("Nog 1 dag geldig").assertIsDisplayed()
    }

    @Test
    fun aSelectedOfferActivatesEvenWhenAlreadyActivated() {
        show(UserOffer.Category(number = "7", validTo = validFor(48), activated = true), isSelected = true)

        // Once selected, the button reads Geselecteerd and activates again despite activated =
        // true, opening nothing.
        compose.onNodeWithText("Geselecteerd").performClick()

        assertEquals(listOf("7"), activated)
        assertEquals(emptyList<String>(), opened)
    }

    @Test
    fun withoutANumberTheCardOpensItsCtaAndTheButtonDoesNothing() {
        show(UserOffer.Category(cta = "/c/baby", validTo = validFor(48), activated = false))

        compose.onNodeWithText("Activeer").performClick()
        // The card's image is found by its content description; with no number, it opens the cta
        // path.
        compose.onNodeWithContentDescription("image").performClick()

        assertEquals(emptyList<String>(), activated)
        assertEquals(listOf("/c/baby"), opened)
    }
}
