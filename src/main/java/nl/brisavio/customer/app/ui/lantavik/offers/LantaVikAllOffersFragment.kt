/*
 * Hosts the offers list in Compose. When the content first composes, it loads offers for the
 * target URL from the navigation arguments, then redraws from the view model's state flow. User
 * actions go to the view model, and promo links open through the URL manager, whose callback may
 * navigate onward.
 */
package nl.brisavio.customer.app.ui.lantavik.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.di.PromoType
import nl.brisavio.customer.app.R
import app.ext.navigateTo
import base.BaseFragment
import nl.brisavio.customer.app.core.UrlManager
import offers.LantaVikAllOffersScreen
import offers.OffersArgs
import offers.OffersViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LantaVikAllOffersFragment : BaseFragment() {

    /**
     * Resolved from Koin only on first access, which happens when a promo link is clicked.
     */
    private val core: UrlManager by lazy {
        get()
    }

    /**
     * Read from the fragment's arguments on first use; targetUrl feeds both the initial refresh
     * and every category load.
     */
    val offersArgs by navArgs<OffersArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val viewModel = getViewModel<OffersViewModel>()

                // The constant Unit key makes this run once when the content enters composition,
                // so each new view of this fragment triggers one refresh.
                LaunchedEffect(Unit) {
                    viewModel.refreshOffers(offersArgs.targetUrl)
                }

                // Collects only while the lifecycle is at least STARTED, so state updates pause
                // while the fragment is in the background.
                val offersState by viewModel.uiState.collectAsStateWithLifecycle()

                LantaVikAllOffersScreen(
                    modifier = Modifier.fillMaxSize(),
                    state = offersState,
                    onCategoryClick = {
                        viewModel.loadCategory(offersArgs.targetUrl, it)
                    },
                    categories = offersState.categories ?: emptyList(),
                    searchSuggestions = offersState.searchSuggestions ?: emptyList(),
                    onSearch = {
                        viewModel.updateSearchQuery(it)
                    },
                    onBackButtonClick = { findNavController().popBackStack() },
                    onActivateOffer = { viewModel.activateOffer(it) },
                    onLinkClick = { promoLink ->
                        core.openUrlWithCallback(activity, promoLink) { promo ->
                            when (promo) {
                                // Only these two promo types lead to a new destination; any other
                                // type passed to the callback is ignored.
                                PromoType.EXTRA_KORTING -> findNavController().navigateTo(R.id.navigation_my_brisavio_gratis_extra)
                                PromoType.BABYVORDEEL -> findNavController().navigateTo(R.id.navigation_my_brisavio_baby_voordeel)
                                else -> {}
                            }
                        }
                    },
                )
            }
        }
}
