/*
 * Hosts the cart destination. It gets a CartViewModel from Koin, collects its UI state and past
 * purchases with lifecycle awareness, and turns state changes into side effects: refreshing
 * incentive messages, sharing, going back and resuming checkout. One startCheckout lambda runs the
 * age, fastlane and message checks. The cart content, the user and merge effects, and the messages
 * sheet all share it, so each of these paths into checkout passes the same gates. Local flags
 * decide whether the age-restriction or cart-messages sheet is drawn over the cart content.
 */
package app.cart

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.common.ModalBottomSheet
import app.ui.common.KVTooltipScreen
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.utils.ConnectionUiState
import nl.brisavio.customer.utils.navigateTo
import org.koin.androidx.compose.koinViewModel

internal class CartHostContent(
    private val searchQuery: String,
    private val context: Context,
    private val navController: NavHostController,
    private val wishListUiState: WishListUiState,
    private val onUserSelection: (User, OrderEntryUiModel) -> Unit,
    private val onDismiss: () -> Unit,
    private val onSearch: (String) -> Unit,
    private val onCheckoutStart: () -> Unit,
    private val onRestore: () -> Unit,
    private val onUserConfirm: () -> Unit,
    private val connectionState: State<ConnectionUiState>,
    private val onShare: (String) -> Unit,
    private val onForbiddenDismiss: () -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    fun render(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // koinViewModel ties the instance to the current ViewModelStoreOwner, so recomposition
        // reuses the same view model.
        val viewModel: CartViewModel = koinViewModel()
        // The State holder itself is kept so effects and the slot can read the latest cart state
        // when they run, not a value captured when they started.
        val cartUiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
        val cartUiState by cartUiStateHolder
        // Starts as an empty list until the flow emits.
        val previousPurchases = viewModel.previousPurchaseItems.collectAsStateWithLifecycle(initialValue = emptyList())

        var showCartMessagesSheet by remember { mutableStateOf(false) }
        // These are kept as MutableState objects rather than delegated so the slot can read and
        // set them; showBottomSheet, selectedProductPdp and selectedQuantity work the same way.
        val showFastlaneWarning = remember { mutableStateOf(false) }
        var showAgeRestrictionSheet by remember { mutableStateOf(false) }
        val showBottomSheet = remember { mutableStateOf(false) }
        val selectedProductPdp = remember { mutableStateOf<OrderEntryUiModel?>(null) }
        val selectedQuantity = remember { mutableStateOf<Int?>(null) }

        // Reruns whenever a new cartState value arrives, so incentive messages follow every cart
        // change.
        LaunchedEffect(cartUiState.cartState) {
            viewModel.refreshIncentiveMessages()
        }

        // The reset runs only when render leaves composition, not on recomposition.
        DisposableEffect(Unit) {
            onDispose { viewModel.resetCartUiState() }
        }

        // The cart is collected while the destination shows, and dropped when it leaves.
        DisposableEffect(viewModel) {
            viewModel.startCollect()
            CartSessionStartCallback(viewModel)
        }

        // Keyed on Unit, so it runs once per entry into composition, and a later searchQuery does
        // not restart it.
        LaunchedEffect(Unit) {
            SearchQueryEffect(searchQuery, viewModel).execute()
        }

        LaunchedEffect(cartUiState.shoppingList) {
            ShareCartEffect(context, viewModel, cartUiStateHolder).execute()
        }

        LaunchedEffect(cartUiState.navigateBack) {
            // Pops only when the flag is exactly true; null and false leave the back stack alone.
            if (cartUiState.navigateBack == true) {
                navController.popBackStack()
            }
        }

        // Runs the checks that may stop the user before checkout, then continues to it.
        val startCheckout: (User, Boolean, Boolean) -> Unit = startCheckout@{ user, loginAsGuest, checkMessages ->
            // Users under 16 may not order pharmacy products.
            if ((user.age ?: 0) < 16 &&
                cartUiState.cartState?.cart?.entries?.any { it.product?.pharmacy == true } == true
            ) {
                // A missing age counts as 0, so a user with no age and any pharmacy entry also
                // stops here.
                showAgeRestrictionSheet = true
                return@startCheckout
            }
            // Fastlane products mixed with other products.
            if (cartUiState.cartState?.cart?.entries?.any { it.product?.fastlane == true } == true &&
                cartUiState.cartState?.cart?.entries?.all { it.product?.fastlane == true } == false
            ) {
                // Fires when some entries are fastlane but not all: one fastlane and one ordinary
                // product gives any true and all false. An empty or all-fastlane cart passes on.
                showFastlaneWarning.value = true
                return@startCheckout
            }
            // Messages stop checkout only when the caller asks for the check. Pending messages
            // take precedence over guest login, and guest login over direct navigation.
            if (!cartUiState.cartState?.messages.isNullOrEmpty() && checkMessages) {
                showCartMessagesSheet = true
            } else if (loginAsGuest) {
                viewModel.loginAsGuest(checkoutFlow = true)
            } else {
                navController.navigateTo("CHECKOUT")
            }
        }

        LaunchedEffect(cartUiState.user) {
            // Runs for each new user: a sign-in started at the checkout gate goes on to checkout.
            UserConfirmEffect(startCheckout, viewModel, cartUiStateHolder).execute()
        }

        LaunchedEffect(cartUiState.cartMerge) {
            // A completed merge goes on to checkout through the same checks as startCheckout.
            if (cartUiState.cartMerge == true) {
                // A merge with no user does nothing; otherwise the message check is requested, so
                // pending cart messages still open the sheet.
                cartUiState.user?.let { startCheckout(it, false, true) }
            }
        }

        // Both Unit-keyed disposers run on the same exit from composition.
        DisposableEffect(Unit) {
            onDispose { viewModel.clearAllErrors() }
        }

        // The slot gets startCheckout and the shared flags, so actions in the cart content drive
        // the same checks and state as this method.
        KVTooltipScreen { onTooltip ->
            CartHostContentSlot(
                viewModel,
                wishListUiState,
                onUserSelection,
                cartUiStateHolder,
                onDismiss,
                onSearch,
                startCheckout,
                onCheckoutStart,
                onRestore,
                onUserConfirm,
                context,
                connectionState,
                onShare,
                onForbiddenDismiss,
                previousPurchases,
                selectedProductPdp,
                selectedQuantity,
                showBottomSheet,
                showFastlaneWarning,
                navController,
            ).renderCartHost(onTooltip)
        }

        // Drawn after the content so the sheet sits above it; dismissing or closing only clears
        // the flag.
        if (showAgeRestrictionSheet) {
            ModalBottomSheet(
                containerColor = Color.White,
                onDismissRequest = { showAgeRestrictionSheet = false },
            ) { _, _ ->
                AgeRestrictionSheet(
                    onRemoveProducts = { viewModel.removeAgeRestrictedProducts() },
                    onClose = { showAgeRestrictionSheet = false },
                )
            }
        }

        // CartMessagesSheet receives startCheckout as onCheckout, so continuing from it reruns the
        // age and fastlane checks; messages fall back to an empty list when cartState or messages
        // are null.
        if (showCartMessagesSheet) {
            ModalBottomSheet(
                containerColor = Color.White,
                onDismissRequest = { showCartMessagesSheet = false },
            ) { _, _ ->
                CartMessagesSheet(
                    messages = cartUiState.cartState?.messages.orEmpty(),
                    user = cartUiState.user,
                    animatedContentScope = animatedContentScope,
                    onCheckout = startCheckout,
                    onCheckoutStart = onCheckoutStart,
                    onMessagesSeen = viewModel::onCartMessagesSeen,
                    onClose = { showCartMessagesSheet = false },
                )
            }
        }
    }
}
