/*
 * Renders the account communication preferences page: a scaffold with a large toolbar wraps
 * KVOfflineModeScreen, which shows either the consent list or OfflineScreen. When online,
 * preferencesState.consentGroups is laid out as a scrolling column of group headings, HTML
 * descriptions and one switch per consent. Tapping a switch only passes its ConsentTemplate to
 * onToggleConsent, so the caller owns any change and must supply a new PreferencesState. A local
 * boolean gates an error dialog; an effect keyed on the state raises it and only dismissing the
 * dialog lowers it.
 */
package addpoints

import analytics.AnalyticsTracker
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.PreferencesState
import app.page.Page
import app.ext.toSpanned
import app.ui.common.KVGenericSingleButtonDialog
import app.ui.common.KVOfflineModeScreen
import app.ui.common.KVTextHtml
import app.ui.common.KVToolbarLarge
import app.ui.form.FormSwitch
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import nl.brisavio.customer.app.R
import offline.OfflineScreen
import theme.AppColors
import theme.FontFamilies

/**
 * Switch values come straight from each consent's currentConsent.active, so a toggle is visible
 * only after the caller recomposes this screen with an updated state.
 */
@Composable
fun AccountUserPreferencesScreen(
    preferencesState: PreferencesState,
    onToggleConsent: (consentTemplate: ConsentTemplate) -> Unit,
    onBack: () -> Unit,
) {
    // The scaffold padding is applied in full to the online column, while the offline screen uses
    // only its bottom value, applied to both top and bottom.
    Scaffold(
        topBar = {
            KVToolbarLarge(
                title = stringResource(R.string.app_account_preferences_title),
                showLogo = false,
                onBack = onBack
            )
        }
    ) { paddingValues ->
        KVOfflineModeScreen(
            onlineContent = {

                // Track the page view once
                LaunchedEffect(Unit) {
                    AnalyticsTracker.track(
                        Page.CommunicationPreferencesPage()
                    )
                }
                val dialogState = remember { mutableStateOf(false) }
                // Show the error dialog whenever the state carries an error message
                LaunchedEffect(preferencesState) {
                    // The effect restarts only when preferencesState changes, so after dismissal
                    // the same state does not reopen the dialog, but a later state carrying an
                    // error does.
                    if (preferencesState.errorMessage != null) {
                        // A null error never resets the flag here; the dialog is hidden by the
                        // null check further down instead.
                        dialogState.value = true
                    }
                }

                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(paddingValues)
                        .padding(16.dp)
                ) {
                    // Groups whose consentTemplate list is null or empty are skipped entirely,
                    // header and divider included, but index still counts every group in the full
                    // list.
                    preferencesState.consentGroups.forEachIndexed { index, grouped ->
                        if (grouped.consentTemplate.isNullOrEmpty().not()) {
                            // A missing group object drops the whole header, while name and
                            // description are each optional on their own.
                            grouped.consentTemplateGroup?.let { group ->
                                group.name?.let { name ->
                                    Text(
                                        text = name,
                                        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                                        style = TextStyle(
                                            color = AppColors.textColor(),
                                            fontSize = 24.sp,
                                            fontFamily = FontFamilies.main(),
                                            fontWeight = FontWeight(700),
                                            lineHeight = 30.sp
                                        )
                                    )
                                }
                                // The group description is rendered as HTML, unlike consent
                                // descriptions, which are flattened to plain text below.
                                group.description?.let { description ->
                                    KVTextHtml(
                                        description,
                                        modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                                        textStyle = TextStyle(
                                            color = AppColors.textColor(),
                                            fontSize = 16.sp,
                                            fontFamily = FontFamilies.main(),
                                            fontWeight = FontWeight(400),
                                            lineHeight = 20.sp
                                        ),
                                    )
                                }
                            }
                            // Consents without a currentConsent or an active value get no switch
                            // at all; the subtitle uses the description, else the tooltip,
                            // stripped of markup, else an empty string.
                            grouped.consentTemplate?.forEach { consent ->
                                consent.currentConsent?.active?.let { isActive ->
                                    FormSwitch(
                                        isActive,
                                        consent.name,
                                        (consent.description ?: consent.tooltip)?.toSpanned()
                                            ?.toString()
                                            ?: "",
                                        modifier = Modifier.padding(vertical = 16.dp),
                                        onClick = { onToggleConsent(consent) },
                                    )
                                }

                            }
                            // The check uses the full list's last index, so with three non-empty
                            // groups the first two are followed by a divider and the third is not.
                            if (index < preferencesState.consentGroups.lastIndex)
                                Divider(
                                    Modifier.padding(vertical = 16.dp),
                                    thickness = 1.dp,
                                    color = AppColors.dividerColor()
                                )
                        }
                    }

                    // The dialog needs both the flag and a non-null error; if the error clears
                    // while the flag is still true, nothing shows but the flag stays set until a
                    // later dismissal.
                    if (dialogState.value) {
                        // The same toolbar title string doubles as the dialog title, and
                        // dismissing only lowers the local flag without clearing the error in the
                        // state.
                        preferencesState.errorMessage?.let { errorMessage ->
                            KVGenericSingleButtonDialog(
                                title = stringResource(R.string.app_account_preferences_title),
                                content = errorMessage,
                                buttonText = stringResource(android.R.string.ok),
                                onDismiss = {
                                    dialogState.value = false
                                })
                        }
                    }
                }
            },
            offlineContent = {
                OfflineScreen(
                    modifier = Modifier
                        .padding(
                            horizontal = 16.dp,
                            vertical = paddingValues.calculateBottomPadding()
                        )
                        .fillMaxWidth(),
                    null
                )
            })
    }
}
