/*
 * Renders the baby club join flow as one scrolling column whose body is chosen by state.step: a
 * birth date field, then the chosen date with the join form, then the activated result. The caller
 * owns the step state and every callback; the only state kept here is whether the info sheet is
 * open. Non-members see a members-only text and none of the flow. The join form comes from a Koin
 * TorteNiaViewModel, and onTorteNiaActivated is called only after a submit reports success.
 */
package nl.brisavio.customer.app.ui.lantavik.tortenia

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.Navigation
import app.account.AccountUiState
import app.ui.common.PrimaryButton
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.R
import theme.AppColors
import tortenia.TorteNiaInfoSheet
import tortenia.TorteNiaJoinState
import tortenia.TorteNiaStep
import tortenia.TorteNiaViewModel
import tortenia.join.ChildInfoScreen
import org.koin.androidx.compose.koinViewModel
import tortenia.join.ActivatedContent
import tortenia.join.BirthDateField

/**
 * The baby club page: a loyalty member joins with the (expected) birth date of the child. The date
 * is checked as it is typed ([onCheckBirthDate]) and chosen with [onSelectBirthDate], which picks
 * the step; the member then activates the club ([onTorteNiaActivated]). Once active, the button
 * resets the flow ([onReset]) and goes back from [view]'s page to the club page.
 */
@Composable
fun TorteNiaScreen(
    padding: PaddingValues,
    accountUi: AccountUiState,
    state: TorteNiaJoinState,
    user: User?,
    view: View,
    onCheckBirthDate: (String?) -> Unit,
    onSelectBirthDate: () -> Unit,
    onReset: () -> Unit,
    onTorteNiaActivated: () -> Unit,
) {
    // Kept locally: the birth date field sets it and the sheet's dismiss clears it; the sheet is
    // drawn after the Column so it lies over the page.
    var showInfo by remember { mutableStateOf(false) }
    // Shared by both buttons of the date-chosen step.
    val buttonStyle = TextStyle(color = AppColors.buttonText(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
        Image(
            painter = painterResource(R.drawable.tortenia_banner_image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth(),
        )
        // Only loyalty members can join the baby club.
        if (!accountUi.isLoggedMember) {
            Text(
                text = stringResource(R.string.baby_club_members_only),
                modifier = Modifier.padding(16.dp),
                color = AppColors.defaultText(),
            )
            // Returns from the Column's content lambda, not from TorteNiaScreen, so the step body
            // is skipped while the info sheet check after the Column still runs.
            return@Column
        }
        when (state.step) {
            // Typing goes to onCheckBirthDate, whose result comes back through dateError and
            // isValidBirthDate; a null user leaves the name in the title empty.
            TorteNiaStep.BIRTH_DATE -> BirthDateField(
                title = stringResource(R.string.baby_club_join_title_named, user?.firstName.orEmpty()),
                subTitle = stringResource(R.string.baby_club_join_bottom_sheet_subtitle),
                birthDateError = state.dateError,
                isValidBirthDate = state.isValidBirthDate,
                onBirthDateChange = onCheckBirthDate,
                onSelectBirthDate = onSelectBirthDate,
                showBottomSheet = { showInfo = true },
            )

            // The three steps share this body; the pregnancy step differs only by showing an
            // activate button instead of the child form.
            TorteNiaStep.BABY_NO_GIFT,
            TorteNiaStep.BABY_WITH_GIFT,
            TorteNiaStep.BABY_PREGNANCY,
            -> Column(modifier = Modifier.padding(16.dp)) {
                // An unset birth date shows as an empty string in the text.
                Text(
                    text = stringResource(R.string.baby_club_chosen_date, state.birthDate?.toString().orEmpty()),
                    color = AppColors.defaultText(),
                )
                // The join sends the chosen date with the join form the fragment's view model loaded for this step (a born
                // child's asks its name first); the club is active once the server has it.
                val joinForm = koinViewModel<TorteNiaViewModel>().joinFormSubmitter
                // Drives the activate button: it stays disabled until the form has loaded and
                // while a submit is running.
                val joinState by joinForm.state.collectAsStateWithLifecycle()
                // The activate button calls validateAndSubmitForm with true and gets a success
                // flag back; only true calls onTorteNiaActivated, so a failed submit leaves the
                // step as it is.
                if (state.step != TorteNiaStep.BABY_PREGNANCY) {
                    ChildInfoScreen(title = stringResource(R.string.baby_club_child_1_title), formStepUseCase = joinForm, onSubmitted = onTorteNiaActivated)
                } else PrimaryButton(
                    text = stringResource(R.string.baby_club_activate),
                    style = buttonStyle,
                    modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
                    enabled = joinState.form != null && !joinState.isLoading,
                    onClick = { joinForm.validateAndSubmitForm(true) { if (it) onTorteNiaActivated() } },
                )
                // Present in all three steps and handing control to onReset, as the activated
                // step's link also does.
                PrimaryButton(
                    text = stringResource(R.string.baby_club_change_date),
                    style = buttonStyle,
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
                    onClick = onReset,
                )
            }

            TorteNiaStep.ACTIVATED_GIFT,
            TorteNiaStep.ACTIVATED_NO_GIFT,
            -> {
                // The two activated steps differ only in image, title and subtitle, all picked
                // from this flag.
                val withGift = state.step == TorteNiaStep.ACTIVATED_GIFT
                // onReset is called before navigateUp, so the flow is reset even though this page
                // is being left.
                ActivatedContent(
                    image = painterResource(if (withGift) R.drawable.baby_club_success else R.drawable.baby_club_success_no_gift),
                    title = stringResource(
                        if (withGift) R.string.baby_club_join_bottom_sheet_title_activated_gift
                        else R.string.baby_club_join_bottom_sheet_title_activated_no_gift
                    ),
                    subtitle = stringResource(
                        if (withGift) R.string.baby_club_join_bottom_sheet_subtitle_activated_gift
                        else R.string.baby_club_join_bottom_sheet_subtitle_activated_no_gift
                    ),
                    withGift = withGift,
                    onNavigateToMyKVPage = {
                        onReset()
                        Navigation.findNavController(view).navigateUp()
                    },
                )
            }
        }
    }
    // Drawn after the Column so it sits above the page; the field name is passed as the literal
    // "birthDate".
    if (showInfo) {
        TorteNiaInfoSheet(fieldName = "birthDate", onDismiss = { showInfo = false })
    }
}
