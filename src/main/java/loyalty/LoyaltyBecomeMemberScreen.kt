/*
 * Shows the club enrollment that opens from a product page. It hands the shared
 * BecomeMemberScreenContent the loyalty heading and description strings. The state and every
 * callback pass through unchanged.
 */
package loyalty

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.enrollment.BecomeMemberState
import app.enrollment.RequestState
import enrollment.BecomeMemberScreenContent
import nl.brisavio.customer.app.R

/** The club enrollment opened from a product page (a loyalty price): the club's own heading, offers included. */
@Composable
fun LoyaltyBecomeMemberScreen(
    state: BecomeMemberState,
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
    // Only the two texts are resolved here. Submitting, errors, attaching a card and navigation
    // are left to the content and the caller's callbacks.
    BecomeMemberScreenContent(
        state = state,
        title = stringResource(R.string.enrollment_loyalty_heading),
        description = stringResource(R.string.enrollment_loyalty_description),
        onEnrollmentChange = onEnrollmentChange,
        onLoyaltyOptionToggle = onLoyaltyOptionToggle,
        onAcceptanceToggle = onAcceptanceToggle,
        onSubmit = onSubmit,
        onAttachCard = onAttachCard,
        onErrorHandled = onErrorHandled,
        onBackClick = onBackClick,
        onProceedClick = onProceedClick,
        onIntentOpen = onIntentOpen,
    )
}
