/*
 * Draws the enrollment screen from a BecomeMemberState and reports every choice through callbacks;
 * the only state it changes itself is the typed card number. The request state picks one of three
 * bodies. The first is a loader or a success message with a proceed button. The second is card
 * number entry with a switch to the digital card. The third is the opt-in form with its
 * checkboxes, submit button and a switch to card entry. Any error message is shown above the body,
 * with a button that calls onErrorHandled.
 */
package enrollment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.enrollment.BecomeMemberState
import app.enrollment.RequestState
import app.ui.common.AppToolbar
import app.ui.common.KVButtonPrimary
import app.ui.common.KVButtonSecondary
import app.ui.common.Loading
import app.ui.form.KVFormCheckbox
import nl.brisavio.customer.app.R
import theme.AppColors

/**
 * The club enrollment: the digital card (offers and terms of the enrollment form, then submit) or
 * an existing card by its number. Once the card is active, [onProceedClick] leaves the flow.
 */
@Composable
fun BecomeMemberScreenContent(
    state: BecomeMemberState,
    title: String,
    description: String,
    showLifestyleOffers: Boolean = true,
    onEnrollmentChange: (RequestState) -> Unit,
    onLoyaltyOptionToggle: () -> Unit,
    onAcceptanceToggle: () -> Unit,
    onSubmit: () -> Unit,
    onAttachCard: (String) -> Unit,
    onErrorHandled: () -> Unit,
    onBackClick: () -> Unit,
    onProceedClick: () -> Unit,
    onIntentOpen: (String) -> Unit,
) {
    // rememberSaveable keeps the typed number across recreation; state.cardNumberInput only seeds
    // it on first composition, so later changes to that field do not reach the text field.
    var cardNumber by rememberSaveable { mutableStateOf(state.cardNumberInput.orEmpty()) }

    // The outer column keeps the toolbar fixed while the inner column scrolls beneath it.
    Column(modifier = Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        AppToolbar(onBackClick = onBackClick)
        // Padding is applied after verticalScroll, so it lies inside the scrolling content and
        // scrolls with it.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = AppColors.textColor())
            Text(description, fontSize = 18.sp, color = AppColors.textColor())

            // The error sits above every request body, so it also shows while activating and on
            // the card entry form.
            state.errorMsg?.let {
                Text(it, color = AppColors.error)
                KVButtonSecondary(text = stringResource(R.string.enrollment_error_ok), onClick = onErrorHandled)
            }

            // ACTIVATING and ACTIVATED share one branch and are told apart inside it; CAMERA and
            // MANUAL share another.
            when (state.request) {
                RequestState.ACTIVATING, RequestState.ACTIVATED -> {
                    // While ACTIVATING only a 40 dp loader shows; ACTIVATED replaces it with the
                    // success text and the proceed button.
                    if (state.request == RequestState.ACTIVATING) {
                        Loading(modifier = Modifier.fillMaxWidth(), size = 40.dp)
                    } else {
                        Text(stringResource(R.string.enrollment_activated), fontSize = 18.sp, color = AppColors.textColor())
                        KVButtonPrimary(text = stringResource(R.string.enrollment_proceed), modifier = Modifier.fillMaxWidth(), onClick = onProceedClick)
                    }
                }
                // CAMERA and MANUAL draw the same typed entry form; nothing in this composable
                // starts a camera.
                RequestState.CAMERA, RequestState.MANUAL -> {
                    // Every edit keeps only digits, so typing "12a 34" stores "1234" and pasted
                    // spaces or dashes are dropped.
                    OutlinedTextField(
                        value = cardNumber,
                        onValueChange = { cardNumber = it.filter(Char::isDigit) },
                        label = { Text(stringResource(R.string.enroll_loyaltyCard)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Because the input holds only digits, isNotBlank means at least one digit;
                    // the button passes that digits-only number to onAttachCard.
                    KVButtonPrimary(
                        text = stringResource(R.string.enroll_loyaltyCard),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = cardNumber.isNotBlank(),
                        onClick = { onAttachCard(cardNumber) },
                    )
                    // Returns to the digital card form by asking the caller to set OPT_IN.
                    KVButtonSecondary(
                        text = stringResource(R.string.enrollment_digital_card),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onEnrollmentChange(RequestState.OPT_IN) },
                    )
                }
                RequestState.OPT_IN -> {
                    // The loader appears above the form rather than replacing it, so the
                    // checkboxes and buttons stay visible while loading.
                    if (state.isLoading) {
                        Loading(modifier = Modifier.fillMaxWidth(), size = 40.dp)
                    }
                    // With showLifestyleOffers false the offers checkbox is left out entirely,
                    // leaving only the terms checkbox.
                    if (showLifestyleOffers) {
                        // Labels come from the form fields and may be null. Links tapped in a
                        // label go to onIntentOpen. A tap on the box calls the toggle callback and
                        // ignores the new value, so the state must flip isOffersChecked itself.
                        KVFormCheckbox(
                            text = state.offersField?.label,
                            checked = state.isOffersChecked,
                            onValueChange = { onLoyaltyOptionToggle() },
                            onLinkClick = onIntentOpen,
                        )
                    }
                    KVFormCheckbox(
                        text = state.termsField?.label,
                        checked = state.isTermsChecked,
                        onValueChange = { onAcceptanceToggle() },
                        onLinkClick = onIntentOpen,
                    )
                    // Enabled only by state.isSubmitEnabled; this screen does not derive it from
                    // the checkboxes.
                    KVButtonPrimary(
                        text = stringResource(R.string.enroll_MKV),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.isSubmitEnabled,
                        onClick = onSubmit,
                    )
                    // Switches to card number entry by asking for MANUAL, the same body that
                    // CAMERA shows.
                    KVButtonSecondary(
                        text = stringResource(R.string.enrollment_have_card),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onEnrollmentChange(RequestState.MANUAL) },
                    )
                }
            }
        }
    }
}
