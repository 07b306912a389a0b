/*
 * Shows the welcome bottom sheet over the enrollment view model and closes it as soon as a
 * signed-in user appears. It collects both the view model's UI state and the app's user stream,
 * and resets the view model's request when the sheet leaves composition.
 */
package app.enrollment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.product.feature.Destination
import app.ui.common.ModalBottomSheet
import app.ui.theme.SheetContainerColor
import app.ui.theme.SheetContentColor
import app.ui.welcome.WelcomeSheetContent
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeSheet(
    isVisible: Boolean = false,
    onDismiss: () -> Unit,
) {
    // The hosting context must be MainTabActivity; any other context makes this cast throw.
    val activity = LocalContext.current as MainTabActivity
    // Scoped to the activity rather than the sheet, so the sheet shares this instance with other
    // screens of that activity and the instance outlives the sheet.
    val viewModel: BecomeMemberViewModel = koinViewModel(viewModelStoreOwner = activity)

    val viewModelState = viewModel.uiState.collectAsState()

    val userFlow = KVApp.get().user.asFlow()
    // Starts at null until the converted user stream first emits.
    val flowState = userFlow.collectAsState(null)
    val user = flowState.value
    // Close the sheet as soon as a user is signed in
    LaunchedEffect(user){
        if(flowState.value != null) {
            onDismiss()
        }
    }

    // Runs resetRequest once, only when the sheet leaves composition.
    DisposableEffect(Unit) { onDispose { viewModel.resetRequest() } }

    ModalBottomSheet(
        headerImage = painterResource(2131165431),
        contentColor = SheetContentColor,
        containerColor = SheetContainerColor,
        dragHandle = null,
        headerImageSize = 48.dp,
        onDismissRequest = onDismiss,
    ) { modifier, hideSheet ->
        val state = viewModelState.value
        // The visibility flag becomes shouldSubmit, and hideSheet is the sheet's own close action.
        WelcomeSheetContent(modifier = Modifier.fillMaxWidth(),
            state = state,
            shouldSubmit = isVisible,
            onLoginSubmit = { activity?.openRegistration(Destination.WelcomeSheet) },
            onAlreadySubmitted = { hideSheet?.invoke() },)
    }
}
