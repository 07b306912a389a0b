/*
 * Shows a Compose product list inside a fragment and connects its callbacks to navigation. The
 * ProductListViewModel gets its ProductListParams from the fragment arguments, which
 * createArguments writes. Scanner requests go to the activity-scoped BecomeMemberViewModel.
 * Purchased-products and product detail requests go to the hosting MainTabActivity. Once the view
 * exists, the fragment collects the list model's UI state while that view is at least STARTED.
 */
package nl.brisavio.customer.app.ui.plp

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import app.base.BaseViewModel
import app.ext.navigateSafe
import compose.setAppContent
import kotlinx.coroutines.launch
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.R
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.plp.PLPContainerScreen
import app.ui.plp.ProductListParams
import app.ui.plp.ProductListViewModel

class ProductListFragment : BaseFragment() {
    companion object {
        /**
         * The key written here must match the one buildPlpParams reads, or the fragment silently
         * shows the category fallback.
         */
        fun createArguments(params: ProductListParams): Bundle {
            return bundleOf("ARGS_PLP_PARAMS" to params)
        }
    }

    /**
     * Activity-scoped through Koin, so the instance is shared with other fragments of the same
     * activity.
     */
    private val viewModel: BecomeMemberViewModel by activityViewModel()

    /**
     * Created lazily: the factory runs on first access from the Compose content or onViewCreated,
     * so arguments must already be set by then.
     */
    private val plpViewModel: ProductListViewModel by viewModel {
        parametersOf(buildPlpParams())
    }

    private val visibleProductCodes = mutableSetOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment instance can outlive its view on the back stack, so clearing here stops
        // codes from an earlier view carrying into the new one.
        visibleProductCodes.clear()

        return ComposeView(requireContext()).setAppContent {
            // Because of the safe casts, the purchased-products and product callbacks do nothing
            // when the host is not MainTabActivity; a null product passes a null productCode.
            PLPContainerScreen(
                plpViewModel = plpViewModel,
                onBack = {
                    findNavController().navigateUp()
                },
                onSearchByScan = {
                    viewModel.openScanner()
                },
                onOpenWishlist = {
                    findNavController().navigateSafe(R.id.wishList)
                },
                onOpenPurchasedProducts = {
                    (activity as? MainTabActivity)?.openProductList(
                        ProductListParams(plpType = PLPType.PURCHASED_PRODUCTS)
                    )
                },
                onProductSelected = { products, isBedrijfsProduct ->
                    (activity as? MainTabActivity)?.openProductDetailPage(
                        productCode = products?.code,
                        isBedrijfsProduct = isBedrijfsProduct
                    )
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it
            // returns, so no state is handled in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                plpViewModel.uiState.collect { state ->
                    handleUiState(state)
                }
            }
        }
    }

    private fun handleUiState(uiState: BaseViewModel.BaseUiState) {
        val item = uiState.alerts.firstOrNull()
    }

    // Falls back to a category listing when no params were passed.
    private fun buildPlpParams(): ProductListParams {
        // API 33 added the typed getParcelable; older versions only have the deprecated untyped
        // call. Both read the key written by createArguments.
        val argsParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ARGS_PLP_PARAMS", ProductListParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<ProductListParams>("ARGS_PLP_PARAMS")
        }
        return argsParams ?: ProductListParams(plpType = PLPType.CATEGORY)
    }

}
