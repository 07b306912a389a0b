package nl.brisavio.customer.app.ui.lantavik.tortenia

import account.MyAccountViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.f
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.v1_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import appbar.AppTopBar
import tortenia.TorteNiaViewModel
import nl.brisavio.customer.app.core.KVApp
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import t3.S_2

class TorteNiaFragment : Fragment() {

    private val viewModel: TorteNiaViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val compose = ComposeView(requireContext())
        compose.setViewCompositionStrategy(v1_2.b_2.b)

        compose.setContent {
            // The view model is resolved inside composition but scoped to this fragment, so
            // recompositions reuse the same instance.
            val accountViewModel = getViewModel<MyAccountViewModel>()
            val accountUi = accountViewModel.uiState.collectAsStateWithLifecycle()
            // Collection pauses while the lifecycle is below STARTED, so state emitted in the
            // background shows on return.
            val torteNiaState by viewModel.state.collectAsStateWithLifecycle()
            val kvApp = KVApp.instance.get()
            // This is null until the LiveData emits, so TorteNiaScreen must handle a missing user.
            val user by kvApp.getUserLiveData().asFlow().collectAsStateWithLifecycle(null)

            Scaffold(modifier = Modifier.f(), topBar = { AppTopBar(false, true, navigateBack = { S_2.a(compose).f0() }) }, content = { padding ->
                TorteNiaScreen(
                    padding = padding,
                    accountUi = accountUi.value,
                    state = torteNiaState,
                    user = user,
                    view = compose,
                    onCheckBirthDate = viewModel::checkBirthDate,
                    onSelectBirthDate = viewModel::selectBirthDate,
                    onReset = viewModel::reset,
                    onTorteNiaActivated = viewModel::onTorteNiaActivated
                )
            })
        }

        return compose
    }
}
