package nl.brisavio.customer.app.ui.cart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.cart.CartPriceDetailComposable
import app.cart.CartViewModel
import app.cart.EmptyCartComposable
import app.ext.formatValue
import app.ext.formatValueOrNull
import app.ui.common.KVStandardPriceComposable
import app.ui.common.PrimaryButton
import app.ui.mainnav.BecomeMemberViewModel
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishlistViewModel
import cart.EntryQuantitySelectorComposable
import checkout.CheckoutViewModel
import nl.brisavio.customer.app.core.UrlManager
import org.koin.androidx.compose.koinViewModel
import theme.AppColors
import topbar.CartTopBarTitle

/**
 * The cart tab's content: the title, the cart's entries with their quantity selectors, the price
 * breakdown with the total, or the empty cart. The cart is read through [CartViewModel] while the
 * fragment's view is started; [addToCartUrl] (a cart deep link) is handed to it once.
 *
 * [tagViewModel], [cartViewModel] (the main tab's), [checkoutViewModel], [sessionStore] and
 * [composeView] are kept for the checkout destination of app.cart.CartHostScreen, which this tab
 * hosts once that screen builds.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun CartContent(
    fragment: Fragment,
    composeView: ComposeView,
    addToCartUrl: String,
    topBarTitle: MutableState<CartTopBarTitle?>,
    tagViewModel: WishlistViewModel,
    cartViewModel: BecomeMemberViewModel,
    checkoutViewModel: CheckoutViewModel,
    sessionStore: UrlManager,
    onShowBottomNav: () -> Unit,
) {
    val viewModel: CartViewModel = koinViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val cart = uiState.cartState?.cart
    val entries = uiState.cartState?.entries.orEmpty()

    // The cart is collected while the fragment's view is started, and dropped when it stops.
    DisposableEffect(fragment.viewLifecycleOwner) {
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> viewModel.startCollect()
                Lifecycle.Event.ON_STOP -> viewModel.stopCollect()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    LaunchedEffect(Unit) {
        onShowBottomNav()
    }

    LaunchedEffect(addToCartUrl) {
        if (addToCartUrl.isNotEmpty()) {
            viewModel.processDeepLink(addToCartUrl)
        }
    }

    LaunchedEffect(cart?.totalItems) {
        topBarTitle.value = CartTopBarTitle(cart?.totalItems)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        CartTopBar(title = (topBarTitle.value ?: CartTopBarTitle()).text())

        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            if (entries.isEmpty()) {
                if (uiState.isLoading || uiState.cartState == null) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    EmptyCartComposable(
                        modifier = Modifier.align(Alignment.Center),
                        cartType = uiState.cartType,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    itemsIndexed(entries, key = { _, entry -> entry.entryNumber }) { position, entry ->
                        CartEntryRow(
                            entry = entry,
                            onQuantityChange = { quantity -> viewModel.updateEntry(position, entry, quantity) },
                            onRemove = { viewModel.deleteEntry(entry, position) },
                        )
                        Divider(thickness = 1.dp, color = AppColors.divider())
                    }
                    item {
                        CartPriceDetailComposable(
                            modifier = Modifier.padding(16.dp),
                            itemCount = cart?.totalItems ?: entries.size,
                            subTotal = cart?.subTotal.formatValue(),
                            totalPriceWithTaxes = cart?.totalPriceWithTax.formatValue(),
                            amountToPay = cart?.totalPrice.formatValue(),
                            discount = cart?.discountPrice.formatValueOrNull(),
                            price = cart?.deliveryCost,
                            appliedPromotions = cart?.appliedOrderPromotions.orEmpty(),
                        )
                    }
                }
            }
            // The entry just removed can be put back while the restore popup shows.
            if (uiState.showRestorePopup) {
                PrimaryButton(stringResource(2131952208), TextStyle(color = Color.White), Modifier.align(Alignment.BottomCenter).padding(16.dp), onClick = viewModel::restore)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CartTopBar(title: String) {
    Column(modifier = Modifier.fillMaxWidth()) {
        CenterAlignedTopAppBar(
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = AppColors.topBarBackground()),
            title = { Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
        )
        Divider(thickness = 1.dp, color = AppColors.divider())
    }
}

/** One cart entry: the product's name and price, and its quantity with − and +. */
@Composable
private fun CartEntryRow(
    entry: OrderEntryUiModel,
    onQuantityChange: (Int) -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = entry.productName,
                fontSize = 15.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            KVStandardPriceComposable(price = entry.priceText, fontSize = 17.sp)
        }
        EntryQuantitySelectorComposable(
            entry = entry,
            maxQuantity = entry.maxOrderQuantity,
            onQuantityChange = onQuantityChange,
            onUserInteraction = {},
            onRemoveProduct = onRemove,
            onShowProductRemoveModal = onRemove,
            onMaxQuantityConstraintViolated = {},
            onPointsConstraintViolated = {},
        )
    }
}
