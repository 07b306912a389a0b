/*
 * Builds the order details screens in Compose: the scrolling body, the product rows, the sheets it
 * opens (promotions, consignment, groups, reorder products, summary, a web page) and a drop-down
 * field. The body reads an OrderDetailsUiState and turns taps either into callbacks to its caller
 * or into calls on OrderDetailsViewModel, which loads the products overview, the return reasons
 * and the reorder entries. Online orders show delivery steps and consignment cards, while store
 * orders list their products as plain rows. The text uses three private styles, two of them
 * derived from one body style.
 */
package app.ui.orders

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.model.order.ConsignmentOrder
import app.ui.common.AppButton
import app.ui.common.AppCheckbox
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import order.consignment.OrderGroup
import theme.AppColors
import theme.FontFamilies

/**
 * 24 sp bold with a 30 sp line height; the headings here use it.
 */
private val titleStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight(700), lineHeight = 30.sp)
private val bodyStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(400), lineHeight = 20.sp)
/**
 * Derived from bodyStyle, so it keeps the 16 sp size and 20 sp line height and changes only the
 * weight.
 */
private val boldStyle = bodyStyle.copy(fontWeight = FontWeight(700))

/**
 * The order details body: the order code and status, its delivery steps (online) or its products
 * (in store), and the actions that open the screen's sheets. Scrolling past the top reports the
 * header as collapsed, so the top bar shows the title.
 */
@Composable
internal fun OrderDetailsContent(
    isOnlineOrder: Boolean,
    onOpenCustomerService: () -> Unit,
    state: OrderDetailsUiState,
    viewModel: OrderDetailsViewModel,
    onHeaderCollapsedChange: (Boolean) -> Unit,
    onOpenSummary: () -> Unit,
    onOpenReturnProducts: () -> Unit,
    onOpenConsignment: (Int) -> Unit,
    onPickConsignment: (Int) -> Unit,
    onOpenPromotions: () -> Unit,
) {
    // Remembered here so its offset can drive both the scrolling Column and the header report.
    val scrollState = rememberScrollState()
    // Keyed on the remembered scrollState, so the collector starts once and lives as long as this
    // composable.
    LaunchedEffect(scrollState) {
        // snapshotFlow emits only when the Boolean changes, so scrolling from 0 to 5 to 200 px
        // reports true once, and returning to 0 reports false once.
        snapshotFlow { scrollState.value > 0 }.collect { onHeaderCollapsedChange(it) }
    }
    // Null until the order is loaded; the parts below that read it then show nothing for it.
    val detail = state.orderDetail?.detail
    // White bold text in the primary font, for the reorder button.
    val buttonStyle = boldStyle.copy(color = Color.White, fontFamily = FontFamilies.primary())
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = stringResource(if (isOnlineOrder) R.string.order_details_online_title else R.string.order_details_store_title),
            style = titleStyle.copy(color = AppColors.textPrimary(), fontFamily = FontFamilies.primary()),
        )
        // The code line is left out when the order or its code is missing.
        detail?.code?.let { Text(text = it, style = boldStyle.copy(color = AppColors.textPrimary())) }
        // statusDisplay is the status's name (OrderUiModel matches it against OrderStatus): shown as that status's text
        (detail?.statusDisplay ?: detail?.status)?.let { status ->
            val shown = OrderStatus.entries.firstOrNull { it.statusName.equals(status, ignoreCase = true) }?.let { stringResource(it.singleDescription) } ?: status
            // statusDisplay wins over status when both exist; the match ignores case, so a
            // lower-case status still finds its entry, while a value matching no entry is shown
            // exactly as it came.
            Text(text = shown, style = bodyStyle.copy(color = AppColors.textPrimary()))
        }
        // A load error shows in red above the rest, without hiding what has already loaded.
        state.error?.let { Text(text = it, style = bodyStyle.copy(color = Color.Red)) }

        if (isOnlineOrder) {
            // The delivery steps on their timeline, then one card per step; tapping a card opens its
            // consignment's products. No page of its own shows a pickup order here.
            RenderOrderDetailSteps(
                steps = state.steps,
                orderNumber = detail?.code,
                onOpenPickupOrderPage = {},
                onOpenReturns = onOpenReturnProducts,
            )
            // The index given to onOpenConsignment is the step's position in state.steps.
            state.steps.forEachIndexed { index, step ->
                OrderDetailConsignmentSummaryComposable(
                    modifier = Modifier.clickable { onOpenConsignment(index) },
                    isPickup = step.orderDetailItem.isPickup,
                    deliveryOrderGroup = step.orderDetailItem,
                )
            }
            // A third-party group's seller can be contacted about its consignment: that consignment
            // is picked (the message goes to it), without its sheet, and the reasons arriving open the form.
            state.orderGroups?.firstOrNull { it.shopId != null }?.let { group ->
                val consignmentIndex = detail?.consignments?.indexOfFirst { it.code == group.consignmentCode } ?: -1
                // indexOfFirst gives -1 when no consignment has the group's code, and the -1
                // default covers a missing detail or consignment list, so the contact action is
                // hidden in both cases; only the first group with a shopId can get it.
                if (consignmentIndex >= 0) {
                    OrderDetailsAction(stringResource(R.string.order_details_contact_seller)) {
                        onPickConsignment(consignmentIndex)
                        viewModel.getReturnOrderReasons(group.shopId)
                    }
                }
            }
            // Unlike the rows around it, this row calls the view model rather than a callback from
            // the caller.
            OrderDetailsAction(stringResource(R.string.order_details_products_overview)) { viewModel.getProductsOverview() }
            OrderDetailsAction(stringResource(R.string.order_details_return_products), onOpenReturnProducts)
        } else {
            // Store orders list their products read-only: selectable is false and the click
            // handler does nothing.
            state.orderEntries?.forEach { OrderProductRow(it, selectable = false) {} }
        }
        // Shown only when at least one order promotion was applied; a null list counts as empty.
        if (!detail?.appliedOrderPromotions.isNullOrEmpty()) {
            OrderDetailsAction(stringResource(R.string.promotions_overview_title), onOpenPromotions)
        }
        // The payment block is left out when the order has no payment mode.
        detail?.paymentMode?.let { OrderDetailsPaymentModeComposable(Modifier.fillMaxWidth(), it) }
        OrderDetailsAction(stringResource(R.string.order_details_summary), onOpenSummary)
        OrderDetailsAction(stringResource(R.string.order_details_customer_service), onOpenCustomerService)
        // Disabled while state.isLoading is true; a tap asks the view model for the entries to
        // reorder.
        AppButton(
            text = stringResource(R.string.order_details_reorder),
            style = buttonStyle,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            onClick = { viewModel.getEntriesForReorder() },
        )
    }
}

/** A full-width text row that opens something. */
@Composable
private fun OrderDetailsAction(text: String, onClick: () -> Unit) {
    // Each action row here uses the right-arrow icon and is enabled.
    OrderDetailsNoBorderActionComposable(text = text, icon = painterResource(R.drawable.ic_arrow_right), enabled = true, onClick = onClick)
}

/** One product line: name, quantity and price; with [selectable] a checkbox toggles it. */
@Composable
private fun OrderProductRow(product: OrderEntryUiModel, selectable: Boolean, onClick: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox reports the product's code, not its position, so the caller toggles the
        // product by code.
        if (selectable) AppCheckbox(checked = product.isSelected) { onClick(product.productCode) }
        // weight(1f) gives the text the row's remaining width beside the checkbox.
        Column(Modifier.weight(1f)) {
            Text(text = product.productName, style = bodyStyle.copy(color = AppColors.textPrimary()))
            // Shows the unit price, not the line total: 3 of a product whose basePriceText is 2,50
            // reads "3 x € 2,50".
            Text(text = "${product.quantity} x € ${product.basePriceText}", style = bodyStyle.copy(color = AppColors.textPrimary()))
        }
    }
}

/** The order's promotions with the total discount. */
@Composable
internal fun PromotionsOverview(
    modifier: Modifier = Modifier,
    title: String,
    totalDiscount: String,
    showTotal: Boolean,
    promotions: List<CartPromotion>,
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, style = titleStyle.copy(color = AppColors.textPrimary()))
        // Each promotion shows its description, else its message, else an empty line.
        promotions.forEach { promotion ->
            Text(text = promotion.description ?: promotion.message ?: "", style = bodyStyle.copy(color = AppColors.textPrimary()))
        }
        // With showTotal false, both the divider and the total row are left out.
        if (showTotal) {
            HorizontalDivider(color = AppColors.divider)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = stringResource(R.string.order_details_total), style = boldStyle.copy(color = AppColors.textPrimary()))
                // totalDiscount is shown as given after a euro sign; no formatting happens here.
                Text(text = "€ $totalDiscount", style = boldStyle.copy(color = AppColors.textPrimary()))
            }
        }
    }
}

/** A consignment's products under its title, status and product count. */
@Composable
internal fun ConsignmentDetails(
    modifier: Modifier,
    title: String?,
    status: String,
    countText: String,
    products: List<OrderEntryUiModel>,
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // A missing title drops the heading; the status and count lines still show.
        title?.let { Text(text = it, style = titleStyle.copy(color = AppColors.textPrimary())) }
        Text(text = status, style = bodyStyle.copy(color = AppColors.textPrimary()))
        // The bottom padding separates the count from the first product row.
        Text(text = countText, style = bodyStyle.copy(color = AppColors.textPrimary()), modifier = Modifier.padding(bottom = 8.dp))
        products.forEach { OrderProductRow(it, selectable = false) {} }
    }
}

/** The order's groups, each with its title, subtitle and product names. */
@Composable
internal fun ConsignmentList(modifier: Modifier, title: String, groups: List<OrderGroup>) {
    // Lazy, unlike the other sheets here, so only visible groups are composed; the title is the
    // list's first item and scrolls away with it.
    LazyColumn(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        item { Text(text = title, style = titleStyle.copy(color = AppColors.textPrimary())) }
        items(groups) { group ->
            Column(Modifier.padding(top = 16.dp)) {
                // A group may lack a title or a subtitle; each is left out on its own.
                group.title?.let { Text(text = it, style = boldStyle.copy(color = AppColors.textPrimary())) }
                group.subtitle?.let { Text(text = it, style = bodyStyle.copy(color = AppColors.textPrimary())) }
                // A missing quantity shows 0 and a missing product name shows nothing, so an entry
                // with quantity 2 and no product reads "2 x ".
                group.entries.forEach { entry ->
                    Text(text = "${entry.quantity ?: 0} x ${entry.product?.name ?: ""}", style = bodyStyle.copy(color = AppColors.textPrimary()))
                }
            }
        }
    }
}

/** The products of the order to pick for re-ordering, with the add-to-cart button. */
@Composable
internal fun OrderProductsSheet(
    modifier: Modifier,
    products: List<OrderEntryUiModel>,
    onProductClick: (String) -> Unit,
    isLoading: Boolean,
    onConfirm: () -> Unit,
) {
    Column(modifier.padding(horizontal = 16.dp)) {
        Text(text = stringResource(R.string.order_details_reorder), style = titleStyle.copy(color = AppColors.textPrimary()))
        // weight(1f) gives the list the height left after the title and button, keeping the button
        // on screen however long the list is, provided the sheet's height is bounded.
        LazyColumn(Modifier.weight(1f)) {
            items(products) { OrderProductRow(it, selectable = true, onClick = onProductClick) }
        }
        // Enabled only when nothing loads and at least one product is selected, so an empty
        // product list leaves it disabled.
        AppButton(
            text = stringResource(R.string.order_details_add_to_cart),
            style = boldStyle.copy(color = Color.White, fontFamily = FontFamilies.primary()),
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            enabled = !isLoading && products.any { it.isSelected },
            onClick = onConfirm,
        )
    }
}

/** The order's products and total price. */
@Composable
internal fun OrderSummary(modifier: Modifier, order: ConsignmentOrder) {
    Column(modifier.padding(16.dp)) {
        Text(text = stringResource(R.string.order_details_summary), style = titleStyle.copy(color = AppColors.textPrimary()))
        // A null entries list shows no rows, but the divider and total still show.
        order.detail.entries?.forEach { entry ->
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = "${entry.quantity ?: 0} x ${entry.product?.name ?: ""}", style = bodyStyle.copy(color = AppColors.textPrimary()), modifier = Modifier.weight(1f))
                // Each row shows its line's totalPrice formattedValue, or nothing when the price
                // is missing.
                Text(text = entry.totalPrice?.formattedValue ?: "", style = bodyStyle.copy(color = AppColors.textPrimary()))
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp), color = AppColors.divider)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = stringResource(R.string.order_details_total), style = boldStyle.copy(color = AppColors.textPrimary()))
            // The total is the order's own totalPrice, not a sum of the rows above.
            Text(text = order.detail.totalPrice?.formattedValue ?: "", style = boldStyle.copy(color = AppColors.textPrimary()))
        }
    }
}

/**
 * A web page in a WebView. [loadingContent] covers it until the first page is loaded and a
 * progress bar shows later loads. [shouldOverrideUrl] keeps a link out of the view;
 * [onPageNavigation] hears each finished page with whether the view can go back, and closes the
 * sheet by answering false.
 */
@Composable
internal fun WebViewContent(
    modifier: Modifier,
    url: String,
    backgroundColor: Color,
    progressColor: Color,
    loadingContent: @Composable () -> Unit,
    onClose: () -> Unit,
    onPageNavigation: (url: String, canGoBack: Boolean) -> Boolean,
    shouldOverrideUrl: (url: String) -> Boolean,
) {
    // Starts true so the first page counts as loading before the WebView reports anything.
    var isLoading by remember { mutableStateOf(true) }
    // Once true it stays true for this composable's life, so later loads show only the progress
    // bar.
    var firstPageLoaded by remember { mutableStateOf(false) }
    Box(modifier.background(backgroundColor)) {
        // The factory runs when the view is first created, so the WebView and its client are set
        // up a single time.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    // A transparent WebView lets the Box's backgroundColor show behind the page.
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    webViewClient = object : WebViewClient() {
                        // Returning true keeps the WebView from loading that link itself, leaving
                        // the link to the caller.
                        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                            shouldOverrideUrl(request.url.toString())

                        // Each started load sets isLoading, so after the first page a followed
                        // link shows the progress bar.
                        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                            isLoading = true
                        }

                        override fun onPageFinished(view: WebView, url: String) {
                            isLoading = false
                            firstPageLoaded = true
                            // Asked after every finished page; a callback that returns canGoBack,
                            // for example, would close the sheet on the first page, where
                            // canGoBack is false.
                            if (!onPageNavigation(url, view.canGoBack())) onClose()
                        }
                    }
                    // The first load starts here, with the url given when the view was created.
                    loadUrl(url)
                }
            },
        )
        // The Box draws this after the WebView, so loadingContent covers the page until the first
        // one finishes; after that, only the thin bar shows over the page during loads.
        if (!firstPageLoaded) {
            loadingContent()
        } else if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = progressColor)
        }
    }
}

/** A closed drop-down field: the chosen [text] with the [icon] at its end; a tap opens the menu. */
@Composable
internal fun DropdownSelector(modifier: Modifier, text: String, icon: Painter, onClick: () -> Unit) {
    // The border comes before clickable and padding, so the tap area and ripple cover the whole
    // bordered field, padding included.
    Row(
        modifier = modifier
            .border(1.dp, AppColors.border(), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text takes the width left beside the icon, so a long choice wraps instead of pushing
        // the icon out.
        Text(text = text, style = bodyStyle.copy(color = AppColors.textPrimary()), modifier = Modifier.weight(1f))
        // contentDescription is null, so screen readers announce only the text.
        Icon(painter = icon, contentDescription = null, tint = AppColors.textPrimary())
    }
}
