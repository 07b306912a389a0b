/*
 * Builds the account personal-details screen in Compose. It shows a scrolling column of
 * personal-info, children, credentials and delete sections under a toolbar with a save action.
 * Toast overlays and bottom sheets for editing email, password and children sit on top. Form state
 * comes from several FormStepUseCase flows collected as Compose state, and every real action is a
 * callback from the caller. The screen itself keeps only remembered flags for which dialog or
 * sheet is open and which child or pregnancy is selected. Section callbacks set those flags, the
 * flags decide which sheet is composed, and use case flags such as isSubmitted drive the toasts
 * and the auto-closing of sheets.
 */
package accountdetails

import ej.AccountCredentialsEditorSheet
import ej.AccountCredentialsSection
import ej.AccountPersonalInfoSection
import app.account.deletion.AccountDeleteSection
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tortenia.TorteNiaJoinState
import tortenia.TorteNiaState
import app.tortenia.edit.TorteNiaEditChildSheet
import app.tortenia.edit.EditExpectedChildSheet
import tortenia.join.TorteNiaJoinSheet
import app.account.tortenia.AccountTorteNiaSection
import com.gartetra.asw.consumer2.network.model.user.Child
import com.gartetra.asw.consumer2.utils.Credentials
import app.ui.common.DoubleButtonDialog
import app.ui.common.KVConfirmationToast
import app.ui.common.Loading
import app.ui.common.ModalBottomSheet
import app.ui.common.Scaffold
import components.Divider
import app.ui.common.AppToolbar
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import modifiers.itemClickable
import theme.ActionDisabled
import theme.ActionEnabled
import app.ui.theme.AppFontFamily
import theme.DialogPrimaryColor
import theme.DialogPrimaryTextColor
import theme.DialogSecondaryTextColor
import theme.DialogTextColor
import theme.ToolbarBackground
import analytics.AnalyticsTracker as Tracker
import app.page.Page

/**
 * Does no network or storage work itself. Each button hands off to a callback parameter, and the
 * three credential and account FormStepUseCase instances are both read, for state, and written,
 * through setFieldValue, restoreDefaults and reset. The nullable join state and join use case are
 * passed to TorteNiaJoinSheet unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountPersonalDetailsScreen(
    torteNiaState: TorteNiaState,
    accountFormStepUseCase: FormStepUseCase,
    editEmailFormStepUseCase: FormStepUseCase,
    editPasswordFormStepUseCase: FormStepUseCase,
    credentialsProvider: () -> Credentials?,
    onBack: () -> Unit,
    onUpdateEmail: () -> Unit,
    onUpdatePassword: () -> Unit,
    onUpdatePersonalData: () -> Unit,
    onReloadPersonalData: () -> Unit,
    onSuggestAddress: () -> Unit,
    onDeleteAccount: () -> Unit,
    torteNiaJoinState: TorteNiaJoinState?,
    torteNiaJoinFormStepUseCase: FormStepUseCase?,
    onTorteNiaBirthDateCheck: (String) -> Unit,
    onTorteNiaBirthDateSelect: () -> Unit,
    onTorteNiaReset: () -> Unit,
    onTorteNiaAdded: () -> Unit,
    onTorteNiaRemove: (Child?) -> Unit,
    onTorteNiaToastDismiss: () -> Unit = {},
    onExpectedChildBorn: () -> Unit = {},
    onNavigateToMyKVPage: () -> Unit,
    torteNiaEditChildFormStepUseCase: FormStepUseCase,
    torteNiaEditExpectedChildFormStepUseCase: FormStepUseCase,
    torteNiaEditBornChildFormUseCase: FormUseCase,
    onEditChild: (Child?) -> Unit,
    onEditExpectedChild: (TorteNiaState.Pregnancy?) -> Unit,
    onUpdateChild: (Child?) -> Unit,
    onUpdateExpectedChild: () -> Unit,
    onUpdateBornChild: () -> Unit,
    onTorteNiaOptOut: () -> Unit,
    onForgottenPassword: () -> Unit
) {
    // Keyed on Unit, so the page view is tracked once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        Tracker.track(Page.PersonalDetailsPage())
    }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values pause in the background and resume with the latest emission.
    val editAccountStep by accountFormStepUseCase.state.collectAsStateWithLifecycle()
    val editEmailStep by editEmailFormStepUseCase.state.collectAsStateWithLifecycle()
    val editPasswordStep by editPasswordFormStepUseCase.state.collectAsStateWithLifecycle()
    // These flags use remember rather than rememberSaveable, so open sheets, the dialog and the
    // selections survive recomposition but not recreation of the activity.
    var openEditEmailForm by remember { mutableStateOf(false) }
    var openEditPasswordForm by remember { mutableStateOf(false) }
    var openUnsavedChangesDialog by remember { mutableStateOf(false) }
    var openTorteNiaJoinSheet by remember { mutableStateOf(false) }
    var openEditChildForm by remember { mutableStateOf(false) }
    var selectedExpectedTorteNia by remember { mutableStateOf<TorteNiaState.Pregnancy?>(null) }
    var selectedChild by remember { mutableStateOf<Child?>(null) }
    // derivedStateOf reads through the collected State delegate, so it recomputes whenever the
    // account step emits. For example, hasChanges true with isStepValidated false gives false: the
    // save text stays disabled, and back leaves without the dialog.
    val hasUnsavedChanges by remember {
        derivedStateOf { editAccountStep.hasChanges && editAccountStep.isStepValidated }
    }
    // A successful email or password update closes its own editor sheet
    SideEffect {
        // SideEffect runs after every successful composition, so each sheet stays closed while
        // its own success flag is set. The flags stay set until the toast's onDismiss resets the
        // use case.
        if (editEmailStep.isSubmitted) {
            // Assigning false when the flag is already false changes nothing, so this runs
            // harmlessly on every composition.
            openEditEmailForm = false
        }
        if (editPasswordStep.isSubmitted) {
            openEditPasswordForm = false
        }
    }
    Scaffold(
        topBar = {
            AppToolbar(
                backgroundColor = ToolbarBackground,
                showIcon = false,
                customActions = {
                    if (editAccountStep.isLoading) {
                        // While the account update is loading, the spinner replaces the save text,
                        // so there is nothing to tap until the request settles.
                        Loading(modifier = Modifier.height(20.dp).padding(horizontal = 16.dp))
                    } else {
                        // The click handler is attached only when hasUnsavedChanges is true, and
                        // the colour follows the same flag, so a disabled-looking save never fires
                        // onUpdatePersonalData.
                        Text(
                            text = stringResource(2131951722),
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .let { if (hasUnsavedChanges) it.itemClickable { onUpdatePersonalData() } else it },
                            style = TextStyle(
                                color = if (hasUnsavedChanges) ActionEnabled else ActionDisabled,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )
                    }
                },
                onBackClick = {
                    // Pending valid changes ask whether to save before leaving
                    if (hasUnsavedChanges) {
                        // This branch is reached only when hasUnsavedChanges is true, which
                        // already needs hasChanges, so the dialog opens here.
                        openUnsavedChangesDialog = editAccountStep.hasChanges
                    } else {
                        // Reached with no edits or with edits that fail validation. In both cases
                        // the screen is left at once without asking.
                        onBack()
                    }
                },
            )
        },
        overlay = {
            KVConfirmationToast(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                visible = editEmailStep.isSubmitted,
                title = 2131951710,
                topPadding = 64.dp,
                onDismiss = { editEmailFormStepUseCase.restoreDefaults() },
            )
            KVConfirmationToast(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                visible = editPasswordStep.isSubmitted,
                title = 2131951712,
                contentList = listOf(2131951711),
                topPadding = 64.dp,
                onDismiss = { editPasswordFormStepUseCase.restoreDefaults() },
            )
            KVConfirmationToast(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                visible = editAccountStep.isSubmitted,
                title = 2131951723,
                topPadding = 64.dp,
                onDismiss = {
                    accountFormStepUseCase.reset()
                    onReloadPersonalData()
                },
            )
            KVConfirmationToast(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                visible = torteNiaState.isUpdateSuccessful == true,
                title = 2131951708,
                onDismiss = onTorteNiaToastDismiss,
            )
            KVConfirmationToast(
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(),
                visible = torteNiaState.isRemoveSuccessful == true,
                title = 2131951709,
                topPadding = 64.dp,
                onDismiss = onTorteNiaToastDismiss,
            )
        },
        content = { onTooltip ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(Color.LightGray),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Null errors and null updatedData fall back to empty collections, so the section
                // always gets non-null inputs. Each edit goes into setFieldValue, and the use
                // case's new state flows back through editAccountStep.
                AccountPersonalInfoSection(
                    fields = editAccountStep.currentStepFields,
                    sectionId = editAccountStep.currentStep?.title,
                    errors = editAccountStep.errors ?: emptyList(),
                    updatedData = editAccountStep.updatedData ?: HashMap(),
                    onValueChange = { key, value -> accountFormStepUseCase.setFieldValue(key, value) },
                    onSuggestAddress = onSuggestAddress,
                    onTooltip = onTooltip,
                )
                // Same divider between every pair of sections.
                Divider(modifier = Modifier.padding(horizontal = 16.dp))
                // Adding a child opens the join sheet. Opening a child or a pregnancy stores it
                // and sets the one shared openEditChildForm flag, and the stored selection later
                // decides which edit sheet appears.
                AccountTorteNiaSection(
                    state = torteNiaState,
                    onAddChild = { openTorteNiaJoinSheet = true },
                    onOpenChild = { child ->
                        selectedChild = child
                        openEditChildForm = true
                    },
                    onOpenPregnant = { pregnancy ->
                        selectedExpectedTorteNia = pregnancy
                        openEditChildForm = true
                    },
                    onTorteNiaOptOut = onTorteNiaOptOut,
                )
                // Separates the children section from the credentials section.
                Divider(modifier = Modifier.padding(horizontal = 16.dp))
                // Each use case is reset before its sheet opens. Otherwise an isSubmitted left over
                // from an earlier update would make the SideEffect close the new sheet at once.
                AccountCredentialsSection(
                    credentialsProvider = credentialsProvider,
                    onEditEmail = {
                        editEmailFormStepUseCase.restoreDefaults()
                        openEditEmailForm = true
                    },
                    onEditPassword = {
                        editPasswordFormStepUseCase.restoreDefaults()
                        openEditPasswordForm = true
                    },
                )
                // Separates the credentials section from the delete section.
                Divider(modifier = Modifier.padding(horizontal = 16.dp))
                // Delete goes straight to the caller's callback; no confirmation is shown from
                // this screen.
                AccountDeleteSection(
                    modifier = Modifier.fillMaxWidth(),
                    onDeleteAccount = onDeleteAccount,
                )
            }

            if (openUnsavedChangesDialog) {
                // The two buttons work the opposite way to their names. onConfirm discards the
                // edits through restoreDefaults() and leaves the screen. onDismiss saves through
                // onUpdatePersonalData and stays on the screen.
                DoubleButtonDialog(
                    modifier = Modifier,
                    title = stringResource(2131951727),
                    text = stringResource(2131951726),
                    confirmText = stringResource(2131951725),
                    dismissText = stringResource(2131951724),
                    titleColor = DialogTextColor,
                    textColor = DialogTextColor,
                    buttonBackground = DialogPrimaryColor,
                    confirmColor = DialogPrimaryTextColor,
                    dismissColor = DialogSecondaryTextColor,
                    onConfirm = {
                        openUnsavedChangesDialog = false
                        accountFormStepUseCase.restoreDefaults()
                        onBack()
                    },
                    onDismiss = {
                        onUpdatePersonalData()
                        openUnsavedChangesDialog = false
                    },
                )
            }
            if (openEditEmailForm) {
                // Remembered inside the if, so each opening of the sheet starts with a fresh
                // state. confirmValueChange rejects PartiallyExpanded, so the sheet is only ever
                // fully expanded or hidden.
                val sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { it != SheetValue.PartiallyExpanded },
                )
                // onContinue only asks the caller to update the email. Closing after success
                // happens through the SideEffect once isSubmitted turns true, and swiping or
                // tapping outside closes it through onDismissRequest.
                ModalBottomSheet(
                    sheetState = sheetState,
                    onDismissRequest = { openEditEmailForm = false },
                    content = { modifier, _ ->
                        AccountCredentialsEditorSheet(
                            formStepUseCase = editEmailFormStepUseCase,
                            isEmail = true,
                            modifier = modifier.fillMaxHeight(),
                            onContinue = onUpdateEmail,
                            onForgottenPassword = onForgottenPassword,
                        )
                    },
                )
            }
            if (openEditPasswordForm) {
                // Built the same way as the email sheet: a fresh state on each opening, and no
                // partially expanded stop.
                val sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { it != SheetValue.PartiallyExpanded },
                )
                // The password editor gets isEmail false and no onForgottenPassword callback, so
                // it relies on that parameter's default in AccountCredentialsEditorSheet.
                ModalBottomSheet(
                    sheetState = sheetState,
                    onDismissRequest = { openEditPasswordForm = false },
                    content = { modifier, _ ->
                        AccountCredentialsEditorSheet(
                            formStepUseCase = editPasswordFormStepUseCase,
                            isEmail = false,
                            modifier = modifier.fillMaxHeight(),
                            onContinue = onUpdatePassword,
                        )
                    },
                )
            }
            if (openEditChildForm) {
                // Copying the delegated state into a local val lets the null check smart-cast it,
                // which a by-delegated var does not allow.
                val child = selectedChild
                // The child sheet is shown only when a born child was selected, and it hands
                // onTorteNiaRemove, onEditChild and onUpdateChild through unchanged.
                if (child != null) {
                    // On dismiss, only selectedChild is cleared, not the expected-child selection.
                    // Choosing a child does not clear selectedExpectedTorteNia either.
                    TorteNiaEditChildSheet(
                        torteNiaState = torteNiaState,
                        formStepUseCase = torteNiaEditChildFormStepUseCase,
                        child = child,
                        onRemove = onTorteNiaRemove,
                        onEdit = onEditChild,
                        onUpdate = onUpdateChild,
                        onDismiss = {
                            openEditChildForm = false
                            selectedChild = null
                        },
                    )
                }
                // Copied to a local val for the same smart-cast reason as child above.
                val pregnancy = selectedExpectedTorteNia
                // Shown when a pregnancy was selected. Its dismiss clears only the pregnancy
                // selection and the shared open flag.
                if (pregnancy != null) {
                    // onRemovePregnancy is wired to onExpectedChildBorn, and the sheet gets both
                    // the expected-child step use case and the born-child form use case.
                    EditExpectedChildSheet(
                        pregnancy = pregnancy,
                        torteNiaState = torteNiaState,
                        expectedChildFormStepUseCase = torteNiaEditExpectedChildFormStepUseCase,
                        bornChildFormUseCase = torteNiaEditBornChildFormUseCase,
                        onRemovePregnancy = onExpectedChildBorn,
                        onEditExpectedChild = onEditExpectedChild,
                        onUpdateExpectedChild = onUpdateExpectedChild,
                        onUpdateBornChild = onUpdateBornChild,
                        onDismiss = {
                            openEditChildForm = false
                            selectedExpectedTorteNia = null
                        },
                    )
                }
            }
            val joinTitle = if (torteNiaState.childCount == 0) {
                // The title depends on childCount: exactly 0 picks this string, and any other
                // count picks the one below. The join sheet after this is always composed, and its
                // visibility comes from isOpen rather than an if. Dismiss and error both close it
                // and call onTorteNiaReset, so reopening starts from a reset join flow.
                stringResource(2131951686)
            } else {
                // Used for any childCount other than 0, for example 1 or 3.
                stringResource(2131951688)
            }
            TorteNiaJoinSheet(
                isOpen = openTorteNiaJoinSheet,
                title = joinTitle,
                subtitle = stringResource(2131951687),
                useCase = torteNiaJoinFormStepUseCase,
                state = torteNiaJoinState,
                onBirthDateChange = onTorteNiaBirthDateCheck,
                onSelectBirthDate = onTorteNiaBirthDateSelect,
                onSubmitted = onTorteNiaAdded,
                onDismiss = {
                    openTorteNiaJoinSheet = false
                    onTorteNiaReset()
                },
                onError = {
                    openTorteNiaJoinSheet = false
                    onTorteNiaReset()
                },
                onNavigateToMyKVPage = onNavigateToMyKVPage,
            )
        },
    )
}
