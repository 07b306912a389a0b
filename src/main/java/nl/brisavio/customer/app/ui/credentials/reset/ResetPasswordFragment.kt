/*
 * Builds the password-reset screen as a Compose view hosted in a fragment. The view model's UI
 * state flow supplies the title and description, a loading bar, an error dialog and a
 * back-navigation signal. The toolbar and the back button also navigate up, through the navigation
 * controller found from the compose view itself. Flags remembered in the composition control an
 * info modal, opened from the screen's tooltip, and a web-link bottom sheet. Form input is handed
 * to the view model's formManager.
 */
package nl.brisavio.customer.app.ui.credentials.reset

import analytics.AnalyticsTracker as Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import components.ErrorDialog
import components.WebLink
import components.WebLinkSheetContent
import events.AnalyticsEvent
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.navigation.Navigation
import app.ui.common.AppToolbar
import app.ui.common.ModalBottomSheet
import app.ui.common.ToolbarItem
import ui.credentials.reset.ResetPasswordScreen
import theme.SheetBackground
import widgets.InfoModal

/**
 * Solicitud de reseteo de contraseña
 */
class ResetPasswordFragment : Fragment() {
    /**
     * Resolved lazily by Koin on first use, which is the forgotten-email click; it receives the
     * fragment's current activity.
     */
    private val core by inject<UrlManager>()

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Ties the composition to the fragment's view lifecycle rather than to window detachment,
        // so the remembered flags below are lost whenever the view is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            // Reports the screen view once
            LaunchedEffect(Unit) {
                Analytics.track(AnalyticsEvent.ResetPassword())
            }

            // The Koin fragment extension returns the same instance on every recomposition,
            // because it comes from the fragment's view model store.
            val viewModel = getViewModel<ResetPasswordViewModel>()
            // Collects only while the lifecycle is at least STARTED, so state emitted in the
            // background is seen on return.
            val uiState = viewModel.uiStateFlow.collectAsStateWithLifecycle()
            val isWebViewVisible = remember { mutableStateOf(false) }
            val webViewUrl = remember { mutableStateOf<WebLink?>(null) }
            val isModalVisible = remember { mutableStateOf(false) }
            // The value is read here so it can be used as the effect key below.
            val navigateBack = uiState.value.navigateBack

            // Keyed on the flag, so the effect reruns only when the value changes. Null and false
            // do nothing, and true navigates once per change.
            LaunchedEffect(navigateBack) {
                if (uiState.value.navigateBack == true) {
                    // this@apply is the ComposeView, and findNavController searches up its view
                    // hierarchy for the hosting NavController.
                    Navigation.findNavController(this@apply).navigateUp()
                }
            }

            // Box stacks its children in order: the scaffold, then the progress bar over it, then
            // the dialogs and sheets.
            Box(modifier = Modifier.fillMaxSize()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        AppToolbar(
                            items =
                                listOf(
                                    ToolbarItem(
                                        icon = painterResource(id = 2131165597),
                                        action = { Navigation.findNavController(this@apply).navigateUp() },
                                    ),
                                ),
                            onBackClick = { Navigation.findNavController(this@apply).navigateUp() },
                        )
                    },
                ) { innerPadding ->
                    ResetPasswordScreen(
                        modifier = Modifier.padding(paddingValues = innerPadding),
                        formUseCase = viewModel.formManager,
                        title = uiState.value.title,
                        subtitle = uiState.value.description,
                        onTooltip = { isModalVisible.value = true },
                        onForgottenEmailClick = { core.openForgottenEmail(activity) },
                        onSubmit = viewModel::resetError,
                    )
                }

                Column {
                    // The comparison with true treats a null loading flag as not loading.
                    AnimatedVisibility(visible = uiState.value.isLoading == true) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                }

                // The dialog stays up as long as submitErrors is non-null. When the exception or
                // its message is null, the message shows as an empty string.
                if (uiState.value.submitErrors != null) {
                    ErrorDialog(
                        modifier = Modifier,
                        title = stringResource(id = R.string.unexpected_connection_error_title),
                        message = uiState.value.submitErrors?.exception?.message.orEmpty(),
                        buttonText = "OK",
                        dismiss = { viewModel.resetError() },
                    )
                }

                val url = webViewUrl.value
                // Both conditions must hold: the sheet needs a visible flag and a non-null link,
                // and the local copy lets the smart cast apply to the link.
                if (isWebViewVisible.value && url != null) {
                    // Full-height sheet: the partially expanded state is refused
                    val webSheetState =
                        rememberModalBottomSheetState(
                            skipPartiallyExpanded = true,
                            confirmValueChange = { it != SheetValue.PartiallyExpanded },
                        )
                    // Dismissing clears only the visibility flag, so the last link stays stored.
                    // The close callback does nothing when hideSheet is null.
                    ModalBottomSheet(
                        sheetState = webSheetState,
                        containerColor = SheetBackground,
                        onDismissRequest = { isWebViewVisible.value = false },
                    ) { modifier, hideSheet ->
                        WebLinkSheetContent(
                            url,
                            modifier.padding(bottom = 16.dp),
                            { hideSheet?.invoke() },
                        )
                    }
                }
                // The modal is always composed, and its visibility is passed in as a parameter.
                // Closing it resets the flag that the tooltip sets.
                InfoModal(
                    isModalVisible = isModalVisible.value,
                    onRequestClose = { isModalVisible.value = false },
                )
            }
        }
    }
}
