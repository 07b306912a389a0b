/*
 * Hosts a Compose screen inside a Fragment. The composition collects the account UI state, this
 * fragment's view model state and the app-wide user LiveData, then passes them to TorteNiaScreen
 * under a top bar. It also wires the view model's methods in as the screen's callbacks. The
 * fragment's view model is resolved lazily from Koin, while the account view model is fetched
 * inside composition.
 */
package nl.brisavio.customer.app.ui.lantavik.tortenia

import app.account.AccountViewModel as MyAccountViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.toolbar.DetailTopBar
import androidx.navigation.Navigation
import tortenia.TorteNiaViewModel
import nl.brisavio.customer.app.core.KVApp
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TorteNiaFragment : Fragment() {

    private val viewModel: TorteNiaViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val compose = ComposeView(requireContext())
        // For a fragment the view tree lifecycle ends at onDestroyView, so each recreated view
        // starts a fresh composition.
        compose.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        compose.setContent {
            val accountViewModel = getViewModel<MyAccountViewModel>()
            // This stays a State object and is read through .value where it is passed, unlike the
            // delegated values below.
            val accountUi = accountViewModel.uiStateFlow.collectAsStateWithLifecycle()
            val torteNiaState by viewModel.state.collectAsStateWithLifecycle()
            val kvApp = KVApp.instance
            // This is null until the LiveData emits, so TorteNiaScreen must handle a missing user.
            val user by kvApp.user.asFlow().collectAsStateWithLifecycle(null)

            // Only the back callback does anything: it navigates up with the NavController found
            // from the ComposeView. The other callback is empty.
            Scaffold(modifier = Modifier.fillMaxSize(), topBar = { DetailTopBar(false, true, {}, { Navigation.findNavController(compose).navigateUp() }) }, content = { padding ->
                TorteNiaScreen(
                    padding = padding,
                    accountUi = accountUi.value,
                    state = torteNiaState,
                    user = user,
                    view = compose,
                    onCheckBirthDate = viewModel::setBirthDate,
                    onSelectBirthDate = viewModel::updateStageFromDate,
                    onReset = viewModel::resetState,
                    onTorteNiaActivated = viewModel::goToNextStep
                )
            })
        }

        return compose
    }
}
