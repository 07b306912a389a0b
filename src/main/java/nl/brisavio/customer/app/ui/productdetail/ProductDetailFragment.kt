/*
 * Shows a product detail page by hosting Compose content inside an inflated layout binding.
 * onCreateView must run first because it assigns the binding and sets up the composition
 * lifecycle; onViewCreated then reads the product code, starts loading on two view models and sets
 * the content. The content collects state from both view models with the view's lifecycle and
 * renders ProductDetailScreen, a loading overlay and a gallery bottom sheet. Transient UI choices
 * such as the picked bundle item and gallery image live only in remembered composition state.
 */
package nl.brisavio.customer.app.ui.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.paging.compose.collectAsLazyPagingItems
import base.BaseFragment
import com.gartetra.criteo.ASWCriteo
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import app.ui.common.Loading
import app.di.AppConfigKey
import databinding.FragmentProductDetailBinding
import theme.appFontFamily
import locals.LocalContentConfig
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import app.meldalix.SelverelUseCase
import org.koin.androidx.viewmodel.ext.android.viewModel
import productdetail.BottomSheetGalleryImage
import productdetail.ProductDetailViewModel
import app.product.feature.Destination
import nl.brisavio.customer.R
import nl.brisavio.customer.app.ui.enrollment.BecomeMemberFragment
import compose.setAppContent
import uiconfig.ContentConfig

class ProductDetailFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; any use before that throws because the property is lateinit.
     */
    private lateinit var binding: FragmentProductDetailBinding
    /**
     * Koin view model scoped to this fragment; supplies product, cart, variant, wishlist and
     * Gardetor state and actions to the screen.
     */
    private val cartViewModel: ProductDetailViewModel by viewModel()

    /**
     * Supplies reviews, tags, paging and review search and sort; it is always given the same
     * product code as cartViewModel.
     */
    private val productViewModel: ProductReviewsViewModel by viewModel()

    /**
     * Only passed through to the screen as its urlManager.
     */
    private val appConfig: UrlManager by inject()

    private val criteo: ASWCriteo by inject()

    private val selverelUseCase: SelverelUseCase by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter, and
        // does not attach to the container.
        binding = FragmentProductDetailBinding.inflate(layoutInflater)
        // Registered on the view lifecycle, not the fragment lifecycle, so tracking follows each
        // recreated view.
        viewLifecycleOwner.lifecycle.addObserver(cartViewModel.viewTracker.lifecycleObserver)
        // Disposes the composition when the view lifecycle is destroyed, so remembered state is
        // dropped with the view.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a product code the page pops itself off the back stack and returns before any
        // loading or content setup.
        val productCode = arguments?.getString("productCode")
            ?: run {
                findNavController().popBackStack()

                return
            }

        // Both view models must receive the code together; onOpenVariant below repeats the same
        // pair of calls.
        cartViewModel.loadProduct(productCode)
        productViewModel.setProductCode(productCode)

        // Only a config value of exactly true enables Gardetor; null or any other value counts as
        // disabled.
        val isGardetorEnabled =
            (KVApp.get().getConfigValue<Any>(AppConfigKey.GardetorIsEnabled) == true)
        if (isGardetorEnabled) {
            // Loaded once per view creation with the same product code as the product itself, and
            // skipped entirely when Gardetor is disabled.
            cartViewModel.gardetorUseCase.getBundle(productCode)
        }
        // Read once per view creation and passed to ContentConfig for every recomposition.
        val baseUrlImage =
            KVUtils.getConfigString(
                requireContext(),
                AppConfigKey.BaseUrlImages
            )

        binding.composeView.setAppContent {
            val productDetailState by cartViewModel.productDetailUiState.collectAsStateWithLifecycle()
            val cartUiState by cartViewModel.cartUiState.collectAsStateWithLifecycle()

            val cartBadgeNumber by cartViewModel.cartBadgeNumber.collectAsStateWithLifecycle()

            val cartState by cartViewModel.cartState.collectAsStateWithLifecycle()
            val productReviewUiState by productViewModel.uiState.collectAsStateWithLifecycle()
            val tagProductUiState by productViewModel.tagUiState.collectAsStateWithLifecycle()
            val reviews = productViewModel.pagedReviews.collectAsLazyPagingItems()
            val variants by cartViewModel.variantsState.collectAsStateWithLifecycle()
            // These flows are collected with an empty list as their initial value, so the screen
            // sees no alternatives or actions until the first emission.
            val gardetorStockAlternativesState by cartViewModel.gardetorStockAlternatives.collectAsStateWithLifecycle(emptyList())
            val gardetorActionsState by cartViewModel.gardetorActions.collectAsStateWithLifecycle(emptyList())

            // Filled by the getBundle call above; when Gardetor is disabled that call is skipped
            // and this holds whatever initial value the use case exposes.
            val gardetorActionsFlowState by
                cartViewModel.gardetorUseCase.bundleState.collectAsStateWithLifecycle()
            val upSellGardetorItemsState by
                cartViewModel.gardetorUseCase.alternatives.collectAsStateWithLifecycle()

            // Survives recomposition but not view recreation, because the composition is disposed
            // with the view lifecycle.
            var addToCartBottomSheetProductDetailState by remember { mutableStateOf<Pair<GardetorBundle, GardetorItem>?>(null) }
            var userPickedUpSellProduct by remember { mutableStateOf<Pair<GardetorBundle, GardetorItem>?>(null) }
            val fontFamily = appFontFamily()
            // Rebuilt on each recomposition and handed to descendants through LocalContentConfig.
            val contentConfig = ContentConfig(baseUrlImage, fontFamily = fontFamily)
            // Null means no gallery image is shown; onShowGalleryImage sets an index and onClose
            // clears it.
            var preShowGalleryImage by remember { mutableStateOf<Int?>(null) }

            CompositionLocalProvider(LocalContentConfig provides contentConfig) {
                // Reports use the current user's email, or an empty string when there is no user
                // or email. onOpenVariant reloads both view models in place without changing
                // arguments, so if variant B is opened and the view is later recreated,
                // onViewCreated loads the original argument product again.
                ProductDetailScreen(
                    productDetailState = productDetailState,
                    cartUiState = cartUiState,
                    cartBadgeNumber = cartBadgeNumber,
                    cartState = cartState,
                    productReviewUiState = productReviewUiState,
                    tagProductUiState = tagProductUiState,
                    reviews = reviews,
                    onVoteReview = productViewModel::voteReview,
                    onReportReview = { review, reason -> productViewModel.reportReview(review, KVApp.get().user.value?.email.orEmpty(), reason, null) },
                    gardetorStockAlternatives = gardetorStockAlternativesState,
                    gardetorActions = gardetorActionsState,
                    gardetorActionsFlowState = gardetorActionsFlowState,
                    upSellGardetorItemsState = upSellGardetorItemsState,
                    isGardetorEnabled = isGardetorEnabled,
                    criteo = criteo,
                    urlManager = appConfig,
                    addToCartBottomSheetProduct = addToCartBottomSheetProductDetailState,
                    onAddToCartBottomSheetProductChange = { addToCartBottomSheetProductDetailState = it },
                    userPickedUpSellProduct = userPickedUpSellProduct,
                    onUserPickedUpSellProductChange = {
                        userPickedUpSellProduct = it
                        // The swap's list: the products of the picked item's alternatives.
                        it?.let { (_, item) -> cartViewModel.gardetorUseCase.getAlternatives(item.alternatives) }
                    },
                    onShowGalleryImage = { preShowGalleryImage = it },
                    onGardetorAction = cartViewModel.gardetorUseCase::dispatch,
                    onSelectVariant = cartViewModel.gardetorUseCase::selectVariant,
                    onAddToCartBundle = cartViewModel::addToCartBundle,
                    onGardetorImpression = cartViewModel::trackGardetorImpressionEvent,
                    onUpdateCartQuantity = cartViewModel::updateCartQuantity,
                    onNotifyWhenBackInStock = cartViewModel::notifyWhenBackInStock,
                    selverelUseCase = selverelUseCase,
                    onBecomeMember = { findNavController().navigate(R.id.becomeMemberFragment, BecomeMemberFragment(Destination.PDP)) },
                    onSearchReviews = productViewModel::updateSearchTerm,
                    onClearReviewSearch = productViewModel::clearSearchTerm,
                    onSortReviews = productViewModel::setSortOrder,
                    variants = variants,
                    onOpenVariant = {
                        cartViewModel.loadProduct(it)
                        productViewModel.setProductCode(it)
                    },
                    onToggleWishlist = cartViewModel::toggleWishlist,
                )
            }

            // Shown only while the product detail state reports progress. Because clickable is
            // disabled, taps on the overlay trigger nothing.
            if (productDetailState.isInProgress) {
                // Dimmed full-screen overlay that swallows touches while loading
                Loading(
                    modifier = Modifier
                        .background(Color.White.copy(alpha = 0.5f))
                        .fillMaxSize()
                        .clickable(enabled = false) {},
                    size = 48.dp,
                    strokeWidth = 3.dp
                )
            }
            // Always composed. It receives the current index and the product, which may be null
            // while nothing is loaded, and it hides itself through the null index.
            BottomSheetGalleryImage(
                preShowGalleryImage,
                productDetailState.productUiState?.product,
                onClose = {
                    preShowGalleryImage = null
                }
            )

        }
    }

    /** The page is left for good: the reviews' search and sort, kept by the shared reviews repository, end with it. */
    override fun onDestroy() {
        // A configuration change such as rotation keeps the reviews' search and sort. When the
        // activity is null, the check is not true, so the reviews are reset.
        if (activity?.isChangingConfigurations != true) {
            productViewModel.resetReviews()
        }
        // The reset runs before the superclass teardown, while the fragment's view model is still
        // reachable.
        super.onDestroy()
    }

    companion object
}
