package ui.credentials.reset

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.common.Loading

/**
 * The change-password dialog's body: the reset form of [fragment]'s view model. A changed password
 * closes the dialog and goes to login; an expired link closes it and starts the flow again.
 */
@Composable
fun ChangePasswordDialogContent(
    contentPadding: PaddingValues,
    uiState: ChangePasswordViewModel.ChangePasswordUiState,
    fragment: ChangePasswordDialogFragment,
) {
    // The fragment's own view model (viewModels() keeps it in the fragment's store).
    val viewModel = viewModel<ChangePasswordViewModel>(viewModelStoreOwner = fragment)

    LaunchedEffect(uiState.passwordChanged, uiState.isTokenExpired) {
        when {
            uiState.passwordChanged == true -> {
                fragment.dismiss()
                fragment.onGoToLogin(true)
            }
            uiState.isTokenExpired == true -> {
                fragment.dismiss()
                fragment.onRepeatChangePasswordFlow()
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
        ChangePasswordScreen(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            title = uiState.title,
            formUseCase = viewModel.formUseCase,
            customProperties = uiState.customProperties,
        )
        if (uiState.isLoading) {
            Loading(modifier = Modifier.fillMaxSize())
        }
    }
}
