/*
 * Renders the join flow as a modal bottom sheet whose body is picked from state.step: a birth date
 * field, a child info or pregnancy form driven by the given FormStepUseCase, or an activation
 * result with or without a gift. Nothing is drawn unless the sheet is open and both state and
 * useCase are present. The composable never changes state.step itself; it only reports user
 * actions through its callbacks and redraws when a new state arrives. A second sheet can stack on
 * top, either a tooltip for an action chosen in the child form or an info sheet for a named field,
 * and three remembered values decide which one. Any apiError in state also shows an error alert
 * whose back action calls onError.
 */
package tortenia.join

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.common.FormStepAction
import app.ui.common.KVErrorAlert
import app.ui.common.KVTooltip
import app.ui.common.ModalBottomSheet
import app.ui.form.FormStepUseCase
import tortenia.TorteNiaInfoSheet
import tortenia.TorteNiaJoinState
import tortenia.TorteNiaStep
import nl.brisavio.customer.R
import nl.brisavio.customer.utils.isHuaweiDevice

/**
 * Title and subtitle only reach the birth date step; the activated steps use their own fixed
 * strings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TorteNiaJoinSheet(
    isOpen: Boolean,
    title: String = stringResource(R.string.baby_club_join_bottom_sheet_title),
    subtitle: String = stringResource(R.string.baby_club_join_bottom_sheet_subtitle),
    useCase: FormStepUseCase? = null,
    withGift: Boolean = true,
    state: TorteNiaJoinState? = null,
    onBirthDateChange: (String) -> Unit = {},
    onSelectBirthDate: () -> Unit,
    onSubmitted: () -> Unit,
    onError: () -> Unit,
    onDismiss: () -> Unit,
    onNavigateToMyKVPage: () -> Unit,
) {
    // Because this return comes before the remember calls, closing the sheet drops the remembered
    // values below, so reopening it starts with no action selected, no overlay sheet and an empty
    // message.
    if (!isOpen || state == null || useCase == null) return
    // When non-null, the overlay shows a tooltip for this action; when null, it shows the info
    // sheet for sheetMessage instead.
    var selectedAction by remember { mutableStateOf<FormStepAction?>(null) }
    var isSheetVisible by remember { mutableStateOf(false) }
    var sheetMessage by remember { mutableStateOf("") }

    // API error alert if any
    state.apiError?.let { error ->
        KVErrorAlert(
            title = error.message,
            onBack = {
                onError()
            },
        )
    }

    // Partially expanded is always rejected as well as skipped, so the sheet can only be fully
    // open or hidden.
    ModalBottomSheet(
        modifier = Modifier.fillMaxWidth(),
        headerImage = painterResource(R.drawable.baby_club_pushed),
        // While loading the sheet refuses to hide, so it cannot be swiped away during a request.
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.PartiallyExpanded && (!state.isLoading || it != SheetValue.Hidden) },
        ),
        onDismissRequest = {
            // Once activated, the sheet either leads to the My KV page or simply closes
            when (state.step) {
                // For example, at ACTIVATED_GIFT with withGift false, dismissing just calls
                // onDismiss; the step and the withGift flag are checked separately.
                TorteNiaStep.ACTIVATED_GIFT,
                TorteNiaStep.ACTIVATED_NO_GIFT,
                -> if (withGift) onNavigateToMyKVPage() else onDismiss()

                else -> onDismiss()
            }
        },
    ) { modifier, onDismiss ->
        when (state.step) {
            // The info request sets the field name "birthDate" with selectedAction left as it was,
            // so the info sheet only appears if no tooltip action has been chosen before.
            TorteNiaStep.BIRTH_DATE -> BirthDateField(
                modifier = if (isHuaweiDevice()) modifier.fillMaxHeight() else modifier,
                title = title,
                subTitle = subtitle,
                birthDateError = state.dateError,
                isValidBirthDate = state.isValidBirthDate,
                onBirthDateChange = onBirthDateChange,
                onSelectBirthDate = onSelectBirthDate,
                showBottomSheet = {
                    isSheetVisible = true
                    sheetMessage = "birthDate"
                },
            )

            // Both baby steps share one screen; a chosen action is stored so that the overlay
            // becomes a tooltip for it.
            TorteNiaStep.BABY_NO_GIFT,
            TorteNiaStep.BABY_WITH_GIFT,
            -> ChildInfoScreen(
                modifier = if (isHuaweiDevice()) modifier.fillMaxHeight() else modifier,
                title = stringResource(R.string.baby_club_child_1_title),
                formStepUseCase = useCase,
                onAction = { action ->
                    selectedAction = action
                    isSheetVisible = true
                },
                onSubmitted = onSubmitted,
            )

            // Unlike the birth date and child steps, this step keeps the sheet's modifier on every
            // device and also gets onError.
            TorteNiaStep.BABY_PREGNANCY -> PregnancyScreen(
                modifier = modifier,
                formStepUseCase = useCase,
                onSubmitted = onSubmitted,
                onError = onError,
            )

            // The two activated steps differ only in image, texts and the withGift flag passed on.
            TorteNiaStep.ACTIVATED_GIFT ->
                ActivatedContent(
                    modifier = modifier,
                    image = painterResource(R.drawable.baby_club_success),
                    title = stringResource(R.string.baby_club_join_bottom_sheet_title_activated_gift),
                    subtitle = stringResource(R.string.baby_club_join_bottom_sheet_subtitle_activated_gift),
                    withGift = true,
                    onNavigateToMyKVPage = onNavigateToMyKVPage,
                )

            TorteNiaStep.ACTIVATED_NO_GIFT ->
                ActivatedContent(
                    modifier = modifier,
                    image = painterResource(R.drawable.baby_club_success_no_gift),
                    title = stringResource(R.string.baby_club_join_bottom_sheet_title_activated_no_gift),
                    subtitle = stringResource(R.string.baby_club_join_bottom_sheet_subtitle_activated_no_gift),
                    withGift = false,
                    onNavigateToMyKVPage = onNavigateToMyKVPage,
                )
        }
    }
    // Tooltip bottom sheet
    if (isSheetVisible) {
        selectedAction?.let {
            // This sheet state sits inside the visibility check, so a fresh state is created every
            // time the tooltip opens.
            val toolTipState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded },
            )
            // Dismissing only hides the overlay; selectedAction stays set, so the next request to
            // show the overlay brings back this tooltip.
            ModalBottomSheet(
                sheetState = toolTipState,
                onDismissRequest = {
                    isSheetVisible = false
                },
            ) { modifier, onClose ->
                KVTooltip(tooltip = it, modifier = modifier.padding(bottom = 16.dp), onClose = { onClose?.invoke() })
            }
        } ?: run {
            // Closing the info sheet also clears the field name, so a stale name is never shown
            // again.
            TorteNiaInfoSheet(
                fieldName = sheetMessage,
                onDismiss = {
                    isSheetVisible = false
                    sheetMessage = ""
                },
            )
        }
    }
}
