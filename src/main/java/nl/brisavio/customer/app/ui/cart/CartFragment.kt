/*
 * Shows the cart screen as Compose UI inside a Fragment-hosted ComposeView. Koin supplies one view
 * model scoped to this fragment, two scoped to the host activity and one injected UrlManager. The
 * nav argument addToCartUrl is read once per view creation. All of these, plus saved title state,
 * go to CartContent inside CartScaffold.
 */
package nl.brisavio.customer.app.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.cart.CartFragmentArgs
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import scaffold.CartScaffold
import checkout.CheckoutViewModel
import topbar.CartTopBarTitle
import app.wishlist.ui.WishlistViewModel

/**
 * Cart screen, rendered inside a [ComposeView] hosted in a Fragment.
 */
@Suppress("TooManyFunctions")
class CartFragment : Fragment() {
    /**
     * Fragment-scoped, so a new instance is created for each new cart fragment.
     */
    private val tagViewModel: WishlistViewModel by viewModel()
    /**
     * Activity-scoped, so this instance is shared with other fragments of the same activity; its
     * showBottomNav is also passed as a callback.
     */
    private val cartViewModel: BecomeMemberViewModel by activityViewModel()
    private val checkoutViewModel: CheckoutViewModel by activityViewModel()
    private val sessionStore: UrlManager by inject()
    val args: CartFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is released
            // when the fragment's view is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            // An absent argument becomes an empty string, so CartContent always gets a non-null
            // value.
            val addToCartUrl = args.addToCartUrl ?: ""
            setContent {
                // Starts as null and is kept across configuration changes by rememberSaveable.
                val topBarTitle = rememberSaveable { mutableStateOf<CartTopBarTitle?>(null) }
                CartScaffold {
                    CartContent(
                        fragment = this@CartFragment,
                        composeView = this@apply,
                        addToCartUrl = addToCartUrl,
                        topBarTitle = topBarTitle,
                        tagViewModel = tagViewModel,
                        cartViewModel = cartViewModel,
                        checkoutViewModel = checkoutViewModel,
                        sessionStore = sessionStore,
                        onShowBottomNav = cartViewModel::showBottomNav,
                    )
                }
            }
        }
}
