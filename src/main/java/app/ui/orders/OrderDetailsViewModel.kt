/*
 * Keeps an order details screen's state in one MutableStateFlow and fills it from network
 * controllers. On creation it loads the order and follows the signed-in user so it can load shop
 * data. An online order is split into first-party, third-party (marketplace) and digital delivery
 * groups; each group becomes a numbered step item with a title, colours and formatted dates, and a
 * separate list of overview groups is built. An in-store order only has its entries mapped to cart
 * items. The public methods toggle the reorder selection, add selected products to the cart, fetch
 * contact reasons, message a seller and reset one-off flags, and each writes its outcome into
 * state rather than returning it. getEntriesForReorder is the only method that fills entries, so
 * it must run before toggleProductSelection or reorderProducts can do anything.
 */
package app.ui.orders

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.R
import app.uimodel.toCartItemUiModel
import app.order.confirmation.DeliveryMethod
import app.model.order.ConsignmentOrder
import order.consignment.OrderGroup
import app.model.order.toConsignmentOrder
import app.error.mapError as toUiError
import checkout.FulfillmentKind
import checkout.DeliveryOrderEntryGroupUiModel as OrderDetailItem
import checkout.create
import app.ui.theme.AppFontFamily
import app.ui.theme.DefaultTextColor
import app.ui.theme.ErrorColor
import app.ui.theme.WarningColor
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.controller.CartController
import com.gartetra.asw.consumer2.network.network.controller.ContactController
import com.gartetra.asw.consumer2.network.network.controller.OrderController
import com.gartetra.asw.consumer2.network.network.controller.ProductController
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.core.getCountryCode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * ViewModel for the order details screen.
 */
class OrderDetailsViewModel(
    private val app: Application,
    private val params: OrderDetailsParams
) : ViewModel() {

    /**
     * Created on first access from the app-wide API services, so a controller is only looked up
     * when a method first needs it.
     */
    private val orderController: OrderController by lazy { ConsumerApp.get().apiServices.orderController }

    /**
     * All state changes go through update, which applies each lambda atomically, so coroutines on
     * different dispatchers do not overwrite each other's fields.
     */
    internal val mutableState = MutableStateFlow(OrderDetailsUiState())
    /**
     * The UI gets this read-only view, while the internal mutableState stays writable within the
     * module.
     */
    val state: StateFlow<OrderDetailsUiState> = mutableState.asStateFlow()

    private val productController: ProductController by lazy { ConsumerApp.get().apiServices.productController }
    private val cartController: CartController by lazy { ConsumerApp.get().apiServices.cartController }
    private val contactController: ContactController by lazy { ConsumerApp.get().apiServices.contactController }

    /**
     * Runs once at creation: the order request starts first, and the user observer runs alongside
     * it in its own coroutine.
     */
    init {
        // Load order details
        getOrderDetails()

        viewModelScope.launch(Dispatchers.Default) {
            // The user LiveData is turned into a Flow and collected for as long as the scope
            // lives, so every user value that has a shop id starts another loadShopInfo call, not
            // just the first one.
            ConsumerApp.get().user.asFlow().collect(object : kotlinx.coroutines.flow.FlowCollector<User?> {
                override suspend fun emit(value: User?) {
                    val user = value
                    // A null user, a user without shopInfo and a shopInfo without shopId are all
                    // ignored without any state change.
                    if (user != null) {
                        val shopInfo = user.shopInfo
                        if (shopInfo != null) {
                            shopInfo.shopId?.let {
                                loadShopInfo(it)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Loads one order by params.orderCode and writes either the mapped order or an error into
     * state; isLoading is set before the request and cleared on every outcome.
     */
    private fun getOrderDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { it.copy(isLoading = true) }

            // params.isOnline picks the endpoint; an offline code goes to the in-store endpoint
            // with the full field set, and this branch returns before the online code runs.
            if (!params.isOnline) {
                // In-store order
                val response = orderController.getInStoreUserOrderDetail(params.orderCode, requested = FieldsRequested.FULL)
                if (response.isSuccessful) {
                    val orderDetail = response.body
                    // A successful response without a body gets the same error as a failed call.
                    if (orderDetail == null) {
                        mutableState.update {
                            it.copy(
                                isLoading = false,
                                error = toUiError(Throwable("cannot retrieve order details"))
                            )
                        }
                        return@launch
                    }

                    // For in-store orders only orderDetail and orderEntries are filled; steps and
                    // orderGroups keep whatever values they already had.
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            orderDetail = orderDetail.toConsignmentOrder(),
                            lastUpdated = System.currentTimeMillis(),
                            orderEntries = response.body?.entries?.map { it.toCartItemUiModel() }
                        )
                    }
                } else {
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            error = toUiError(Throwable("cannot retrieve order details"))
                        )
                    }
                }
                return@launch
            }

            // Online order
            val response = orderController.getUserOrderDetail(params.orderCode)
            if (response.isSuccessful) {
                // A step is complete when its group is digital or its consignment reached
                // DELIVERY_COMPLETED or COMPLETED; a null body or missing consignments give an
                // empty step list, not an error.
                val steps = (response.body?.toConsignmentOrder()?.let { orderDetail ->
                    buildItemsByConsignment(orderDetail)
                } ?: emptyList()).map { item ->
                    OrderDetailStepUiModel(
                        complete = item.type == FulfillmentKind.DIGITAL || item.consignmentStatus in listOf(ConsignmentStatus.DELIVERY_COMPLETED, ConsignmentStatus.COMPLETED),
                        orderDetailItem = item
                    )
                }

                // toConsignmentOrder runs again for orderDetail and for orderGroups, so the stored
                // order and the derived groups come from separate conversions of the same body.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        orderDetail = response.body?.toConsignmentOrder(),
                        lastUpdated = System.currentTimeMillis(),
                        steps = steps,
                        // Build order groups for overview
                        orderGroups = response.body?.toConsignmentOrder()?.let { order ->
                            buildOrderGroups(order)
                        }
                    )
                }
            } else {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        error = toUiError(Throwable("cannot retrieve order details"))
                    )
                }
            }
        }
    }

    /**
     * Builds the numbered overview groups for an online order. Example: 2 first-party, 1
     * third-party and 1 digital group whose consignments all exist give statusSteps 4, and the
     * titles take positions 1 and 2 of 4, then 3 of 4, then 4 of 4.
     */
    private fun buildOrderGroups(order: ConsignmentOrder): List<OrderGroup> {
        val unconsignedEntries = order.detail.unconsignedEntries ?: emptyList()
        // Entries not yet assigned to a consignment take precedence: they are returned as one
        // untitled group and the delivery groups are ignored.
        if (unconsignedEntries.isNotEmpty()) {
            return listOf(OrderGroup(entries = unconsignedEntries))
        }
        val groups = order.groups
        // Without a consignments list no group can be matched, so the result is empty.
        val consignments = order.detail.consignments ?: return emptyList()

        // Only groups whose consignment is known are shown
        val firstPartyGroups = groups.filter {
            // Null marketplace or digital flags count as false, so a group with neither flag
            // counts as first-party.
            it.marketplace != true && it.digital != true
        }.filter { group ->
            consignments.map { it.code }.contains(group.consignmentCode)
        }
        val thirdPartyGroups = groups.filter {
            it.marketplace == true && it.digital != true
        }.filter { group ->
            consignments.map { it.code }.contains(group.consignmentCode)
        }
        val digitalGroups = groups.filter {
            it.digital == true
        }.filter { group ->
            consignments.map { it.code }.contains(group.consignmentCode)
        }

        // The total counts only the groups that passed the consignment check, so every position
        // stays within the total that is shown.
        val statusSteps = thirdPartyGroups.size + firstPartyGroups.size + digitalGroups.size

        return buildList {
            // When the order has only first-party groups this condition fails and the list stays
            // empty; numbered groups appear only if at least one third-party or digital group is
            // present.
            if (thirdPartyGroups.isNotEmpty() || digitalGroups.isNotEmpty()) {
                if (firstPartyGroups.isNotEmpty()) {
                    addAll(firstPartyGroups.mapIndexed { index, group ->
                        OrderGroup(
                            title = app.getString(R.string.marketplace_return_title, index + 1, statusSteps),
                            subtitle = app.getString(R.string.status_desc_delivering),
                            type = FulfillmentKind.FP,
                            entries = group.entries ?: emptyList()
                        )
                    })
                }
                if (thirdPartyGroups.isNotEmpty()) {
                    // Every third-party group gets the status of the first consignment
                    // matching any third-party group, not of its own consignment.
                    val thirdPartyConsignment = consignments.firstOrNull { consignment ->
                        thirdPartyGroups.map { it.consignmentCode }.contains(consignment.code)
                    }
                    // Status names are matched exactly; no match, or no matching consignment,
                    // falls back to UNKNOWN.
                    val consignmentStatus = ConsignmentStatus.entries.firstOrNull {
                        it.statusName == thirdPartyConsignment?.status
                    } ?: ConsignmentStatus.UNKNOWN
                    // Third-party numbering continues after the first-party groups, so with 2
                    // first-party groups the first third-party title uses position 3.
                    addAll(thirdPartyGroups.mapIndexed { index, group ->
                        OrderGroup(
                            title = app.getString(R.string.marketplace_return_title, index + 1 + firstPartyGroups.size, statusSteps),
                            subtitle = app.getString(R.string.marketplace_delivered_third_party, group.shopName ?: ""),
                            shopId = group.shopId,
                            type = FulfillmentKind.TP,
                            consignmentStatus = consignmentStatus,
                            consignmentCode = consignments.firstOrNull { consignment ->
                                consignment.code == group.consignmentCode
                            }?.code,
                            entries = group.entries ?: emptyList()
                        )
                    })
                }
                // Digital groups are numbered last, after all first-party and third-party groups.
                if (digitalGroups.isNotEmpty()) {
                    addAll(digitalGroups.mapIndexed { index, group ->
                        OrderGroup(
                            title = app.getString(R.string.marketplace_return_title, firstPartyGroups.size + index + 1 + thirdPartyGroups.size, statusSteps),
                            subtitle = app.getString(R.string.marketplace_downloaded),
                            type = FulfillmentKind.DIGITAL,
                            entries = group.entries ?: emptyList()
                        )
                    })
                }
            }
        }
    }

    /**
     * Flips the selection of every reorder entry with this product code, so duplicates all flip
     * together; when entries is null it stays null, but the timestamp still changes.
     */
    fun toggleProductSelection(productCode: String) {
        mutableState.update { state ->
            state.copy(
                lastUpdated = System.currentTimeMillis(),
                entries = state.entries?.map { orderEntry ->
                    if (orderEntry.productCode == productCode) {
                        orderEntry.copy(isSelected = !orderEntry.isSelected)
                    } else {
                        orderEntry
                    }
                }
            )
        }
    }

    /**
     * Adds the selected reorder entries to the cart in one request and reports the result through
     * reorderSucceeded or error.
     */
    fun reorderProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing happens, not even the loading flag, until getEntriesForReorder has filled
            // entries.
            val entries = mutableState.value.entries ?: return@launch
            mutableState.update { it.copy(isLoading = true) }

            // Each selected item is sent with quantity 1 whatever quantity was ordered, and items
            // whose entry is null are dropped.
            val items = OrderEntries(
                entries
                    .filter { it.isSelected }
                    .mapNotNull { cart ->
                        cart.entry?.copy(quantity = 1)
                    }
            )
            val response = cartController.addToCartMulti(items)
            if (response.isSuccessful) {
                // reorderSucceeded stays true until resetState clears it.
                mutableState.update { it.copy(isLoading = false, reorderSucceeded = true) }
            } else {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        error = toUiError(Throwable("Cannot reorder products"))
                    )
                }
            }
        }
    }

    /**
     * Turns an online order into per-consignment step items. Groups are sorted into first-party
     * (not marketplace, not digital), third-party (marketplace, not digital, with at least one
     * entry) and digital (not marketplace), and the items are concatenated in that order.
     */
    private fun buildItemsByConsignment(orderDetail: ConsignmentOrder): List<OrderDetailItem> {
        val marketplaceGroups = orderDetail.groups.filter {
            it.marketplace != true && it.digital != true
        }
        val thirdPartyGroups = orderDetail.groups.filter {
            // Unlike buildOrderGroups, third-party groups without entries are left out here, which
            // also lowers statusSteps.
            it.marketplace == true && it.digital != true && !it.entries.isNullOrEmpty()
        }
        val pickUpPointGroups = orderDetail.groups.filter {
            // A digital group flagged as marketplace lands in none of the three lists and produces
            // no item.
            it.marketplace != true && it.digital == true
        }

        // Example: 1 first-party, 2 third-party and 1 digital group give 4 steps, and each step
        // title shows its own position out of 4.
        val statusSteps = marketplaceGroups.size + thirdPartyGroups.size + pickUpPointGroups.size

        // The seven flags are mutually exclusive, and each when branch below calls exactly the
        // adders whose list is non-empty; when all three lists are empty no branch matches and the
        // result is empty.
        val isOnlyMarketplace = marketplaceGroups.isNotEmpty() && thirdPartyGroups.isEmpty() && pickUpPointGroups.isEmpty()
        val isOnlyThirdParty = marketplaceGroups.isEmpty() && thirdPartyGroups.isNotEmpty() && pickUpPointGroups.isEmpty()
        val isOnlyPickUp = marketplaceGroups.isEmpty() && thirdPartyGroups.isEmpty() && pickUpPointGroups.isNotEmpty()
        val hasMarketplaceAndThirdParty = marketplaceGroups.isNotEmpty() && thirdPartyGroups.isNotEmpty() && pickUpPointGroups.isEmpty()
        val hasMarketplaceAndPickUp = marketplaceGroups.isNotEmpty() && thirdPartyGroups.isEmpty() && pickUpPointGroups.isNotEmpty()
        val hasThirdPartyAndPickUp = marketplaceGroups.isEmpty() && thirdPartyGroups.isNotEmpty() && pickUpPointGroups.isNotEmpty()
        val hasAllThree = marketplaceGroups.isNotEmpty() && thirdPartyGroups.isNotEmpty() && pickUpPointGroups.isNotEmpty()

        // This check comes after the group split: a missing consignments list yields no items
        // whatever groups the order has.
        val consignments = orderDetail.detail.consignments ?: return emptyList()

        val marketplaceItems = mutableListOf<OrderDetailItem>()
        val thirdPartyItems = mutableListOf<OrderDetailItem>()
        val pickUpPointGroupItems = mutableListOf<OrderDetailItem>()

        // Each adder receives only the consignments that belong to its own groups and appends to
        // its own list, so the order of calls within a branch does not change the output order.
        when {
            hasMarketplaceAndThirdParty -> {
                addFirstPartyItems(orderDetail, marketplaceGroups, getConsignmentsForGroups(consignments, marketplaceGroups), statusSteps, marketplaceItems)
                addThirdPartyItems(orderDetail, marketplaceGroups, thirdPartyGroups, getConsignmentsForGroups(consignments, thirdPartyGroups), statusSteps, thirdPartyItems)
            }
            hasMarketplaceAndPickUp -> {
                addFirstPartyItems(orderDetail, marketplaceGroups, getConsignmentsForGroups(consignments, marketplaceGroups), statusSteps, marketplaceItems)
                addDigitalItems(orderDetail, marketplaceGroups, thirdPartyGroups, pickUpPointGroups, getConsignmentsForGroups(consignments, pickUpPointGroups), statusSteps, pickUpPointGroupItems)
            }
            hasThirdPartyAndPickUp -> {
                addThirdPartyItems(orderDetail, marketplaceGroups, thirdPartyGroups, getConsignmentsForGroups(consignments, thirdPartyGroups), statusSteps, thirdPartyItems)
                addDigitalItems(orderDetail, marketplaceGroups, thirdPartyGroups, pickUpPointGroups, getConsignmentsForGroups(consignments, pickUpPointGroups), statusSteps, pickUpPointGroupItems)
            }
            hasAllThree -> {
                addFirstPartyItems(orderDetail, marketplaceGroups, getConsignmentsForGroups(consignments, marketplaceGroups), statusSteps, marketplaceItems)
                addThirdPartyItems(orderDetail, marketplaceGroups, thirdPartyGroups, getConsignmentsForGroups(consignments, thirdPartyGroups), statusSteps, thirdPartyItems)
                addDigitalItems(orderDetail, marketplaceGroups, thirdPartyGroups, pickUpPointGroups, getConsignmentsForGroups(consignments, pickUpPointGroups), statusSteps, pickUpPointGroupItems)
            }
            isOnlyMarketplace -> {
                addFirstPartyItems(orderDetail, marketplaceGroups, getConsignmentsForGroups(consignments, marketplaceGroups), statusSteps, marketplaceItems)
            }
            isOnlyThirdParty -> {
                addThirdPartyItems(orderDetail, marketplaceGroups, thirdPartyGroups, getConsignmentsForGroups(consignments, thirdPartyGroups), statusSteps, thirdPartyItems)
            }
            isOnlyPickUp -> {
                addDigitalItems(orderDetail, marketplaceGroups, thirdPartyGroups, pickUpPointGroups, getConsignmentsForGroups(consignments, pickUpPointGroups), statusSteps, pickUpPointGroupItems)
            }
        }

        // Items go first-party, then third-party, then digital, matching the position numbers each
        // adder puts into its titles.
        return buildList {
            addAll(marketplaceItems)
            addAll(thirdPartyItems)
            addAll(pickUpPointGroupItems)
        }
    }

    /**
     * Keeps the consignments whose code belongs to one of the groups, in the order of the
     * consignments list, and keeps only the first consignment for each code.
     */
    private fun getConsignmentsForGroups(
        consignments: List<Consignment>,
        groups: List<DeliveryOrderEntryGroup>
    ): List<Consignment> {
        val codes = groups.map { it.consignmentCode }
        return consignments
            .filter { it.code in codes }
            .distinctBy { it.code }
    }

    /**
     * Joins first, middle and last name with spaces and skips null parts; isOnlyTp picks
     * deliveryAddress, otherwise marketplaceDeliveryAddress is used. Example: first name A, no
     * middle name and last name B give "A B"; a first name alone gives "A " with a trailing space,
     * and no address gives an empty string.
     */
    private fun buildRecipientName(order: OrderDetail, isOnlyTp: Boolean = false): String {
        val sb = StringBuilder()
        val address = if (isOnlyTp) {
            order.deliveryAddress
        } else {
            order.marketplaceDeliveryAddress
        }
        address?.firstName?.let {
            sb.append(it).append(" ")
        }
        address?.middleName?.let {
            sb.append(it).append(" ")
        }
        address?.lastName?.let {
            sb.append(it)
        }
        return sb.toString()
    }

    /**
     * Builds one step item per first-party group and appends it to orderDetailFirstPartyItems. An
     * item takes its status from its own consignment when the status name matches a
     * ConsignmentStatus; otherwise the order-level OrderStatus is used, and that falls back to
     * UNDETERMINED.
     */
    private fun addFirstPartyItems(
        orderDetail: ConsignmentOrder,
        firstPartyDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        fpConsignments: List<Consignment>,
        totalStepsNumber: Int,
        orderDetailFirstPartyItems: MutableList<OrderDetailItem>
    ) {
        firstPartyDeliveryOrderGroups.forEachIndexed { index, group ->
            val consignment = fpConsignments.firstOrNull { it.code == group.consignmentCode }
            val status = ConsignmentStatus.entries.firstOrNull { it.statusName == consignment?.status }
            // The order status is matched case-insensitively by upper-casing both sides, unlike
            // the exact match used for consignment statuses.
            val legacyStatus = OrderStatus.entries.find {
                it.statusName.uppercase() == orderDetail.status.uppercase()
            } ?: OrderStatus.UNDETERMINED

            // With more than one step, the title resource gets the 1-based position and the total;
            // a single step uses the plain resource. If the consignment status did not match, the
            // legacy single description is used in both cases.
            val title = if (totalStepsNumber > 1) {
                app.getString(
                    status?.pluralResId ?: legacyStatus.singleDescription,
                    index + 1,
                    totalStepsNumber
                )
            } else {
                app.getString(status?.resId ?: legacyStatus.singleDescription)
            }

            // Pickup is detected by comparing the delivery mode type with the pickup method code;
            // for a non-pickup order the subtitle is the first-party delivery text.
            val isPickUp = orderDetail.detail.deliveryMode?.type == DeliveryMethod.PICKUP.code
            val subtitle = if (isPickUp) {
                val deliveryPromiseStartDate = orderDetail.detail.deliveryPromise?.deliveryPromiseStart
                // The promise start is read as a UTC timestamp with milliseconds and a literal Z,
                // so it is turned into the right instant whatever the device time zone is.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                if (deliveryPromiseStartDate != null) {
                    val date = inputFormat.parse(deliveryPromiseStartDate)
                    if (date == null) {
                        null
                    } else {
                        // The day count is truncated toward zero: 10 days and 23 hours count as
                        // 10, so the long-wait text needs at least 11 whole days. A promise start
                        // in the future gives a negative count.
                        val timeDiff = (Calendar.getInstance().timeInMillis) - date.time
                        val daysSince = TimeUnit.MILLISECONDS.toDays(timeDiff)

                        // Only a READY_FOR_PICKUP or CANCELLED consignment gets a pickup subtitle;
                        // any other status, or no matched status, leaves it null.
                        when (status) {
                            ConsignmentStatus.READY_FOR_PICKUP -> {
                                if (daysSince > 10) app.getString(R.string.status_desc_pick_up_long)
                                else app.getString(R.string.marketplace_delivered_first_party)
                            }
                            ConsignmentStatus.CANCELLED -> {
                                app.getString(R.string.status_desc_pick_up_cancelled)
                            }
                            else -> null
                        }
                    }
                } else {
                    null
                }
            } else {
                app.getString(R.string.marketplace_delivered_first_party)
            }

            // create receives the first-party text as the subtitle, but copy then replaces it with
            // the computed subtitle, which can be null for pickups.
            orderDetailFirstPartyItems.add(
                group.create(
                    entryGroupNumber = 1,
                    title = title,
                    subtitle = app.getString(R.string.marketplace_delivered_first_party),
                    type = FulfillmentKind.FP
                ).copy(
                    subtitle = subtitle,
                    packages = consignment?.packages,
                    isPickup = isPickUp,
                    pickupText = getFormattedPromiseDate(orderDetail.detail, status ?: ConsignmentStatus.entries.firstOrNull { it.statusName == legacyStatus.statusName.uppercase() } ?: ConsignmentStatus.UNKNOWN),
                    pickupColor = if (status != null) {
                        // With a matched consignment status the colour depends on the days since
                        // the promise start; otherwise the legacy order status drives the same
                        // rule. pickupText above falls back to the ConsignmentStatus named like
                        // the upper-cased legacy status, then to UNKNOWN.
                        getTimeColor(orderDetail.detail, status)
                    } else {
                        getStatusColor(orderDetail.detail, legacyStatus)
                    },
                    deliveryText = getFormattedDeliveryTimeslot(orderDetail.detail),
                    recipient = buildRecipientName(orderDetail.detail),
                    address = orderDetail.detail.deliveryAddress?.let { formatAddress(it) },
                    consignmentStatus = status
                )
            )
        }
    }

    /**
     * Formats the promise start as weekday, day and abbreviated month in the device locale and
     * puts it into a string resource. PICKUP_COMPLETE has its own resource and every other status
     * uses the promise text; a missing promise start gives null.
     */
    private fun getFormattedPromiseDate(order: OrderDetail, status: ConsignmentStatus): String? {
        val deliveryPromiseStartDate = order.deliveryPromise?.deliveryPromiseStart
        deliveryPromiseStartDate?.let {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val outputFormat = SimpleDateFormat("EEEE dd MMM", Locale.getDefault())
            val date = inputFormat.parse(it)
            date?.let {
                // Periods are removed from the formatted text, such as the one that ends an
                // abbreviated month name in some locales.
                val formattedDate = outputFormat.format(it).replace(".", "")
                return app.getString(
                    when (status) {
                        ConsignmentStatus.PICKUP_COMPLETE -> R.string.status_title_pick_up_complete
                        else -> R.string.promise_delivery_date
                    },
                    formattedDate
                )
            }
        }
        return null
    }

    /**
     * Colour for a matched consignment status: warning after more than 10 whole days in
     * READY_FOR_PICKUP, error for CANCELLED, default otherwise. Without a promise start the
     * default colour is returned, even for CANCELLED.
     */
    private fun getTimeColor(order: OrderDetail, status: ConsignmentStatus): Color {
        val deliveryPromise = order.deliveryPromise
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        deliveryPromise?.deliveryPromiseStart?.let {
            val date = inputFormat.parse(it)
            if (date != null) {
                val timeDiff = (Calendar.getInstance().timeInMillis) - date.time
                val daysSince = TimeUnit.MILLISECONDS.toDays(timeDiff)
                return when (status) {
                    ConsignmentStatus.READY_FOR_PICKUP -> if (daysSince > 10) WarningColor else DefaultTextColor
                    ConsignmentStatus.CANCELLED -> ErrorColor
                    else -> DefaultTextColor
                }
            }
        }
        return DefaultTextColor
    }

    /**
     * Applies the same rule as getTimeColor to the order-level OrderStatus, for items whose
     * consignment status did not match.
     */
    private fun getStatusColor(order: OrderDetail, status: OrderStatus): Color {
        val deliveryPromise = order.deliveryPromise
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        deliveryPromise?.deliveryPromiseStart?.let {
            val date = inputFormat.parse(it)
            if (date != null) {
                val timeDiff = (Calendar.getInstance().timeInMillis) - date.time
                val daysSince = TimeUnit.MILLISECONDS.toDays(timeDiff)
                return when (status) {
                    OrderStatus.READY_FOR_PICKUP -> if (daysSince > 10) WarningColor else DefaultTextColor
                    OrderStatus.CANCELLED -> ErrorColor
                    else -> DefaultTextColor
                }
            }
        }
        return DefaultTextColor
    }

    /**
     * Builds the delivery text: the localized date string, a line break, then the slot's from and
     * to values joined by " - ". It returns an empty string when the slot, its date or the parsed
     * date is missing.
     */
    private fun getFormattedDeliveryTimeslot(order: OrderDetail): String {
        val slot = order.deliverySlot ?: return ""
        val date = slot.date ?: return ""

        // Parse the date (format: "yyyy-MM-dd")
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Uses the weekday and full month name in the device locale; parsing and formatting both
        // use the default time zone, so the calendar day does not shift.
        val outputFormat = SimpleDateFormat("EEEE dd MMMM", Locale.getDefault())

        val parsedDate = inputFormat.parse(date) ?: return ""
        val formattedDate = outputFormat.format(parsedDate)
        return app.getString(
            R.string.delivery_date_timeslot,
            formattedDate
        ) + "\n" + "${slot.from} - ${slot.to}"
    }

    /**
     * Builds one step item per third-party group, numbered after the first-party groups.
     */
    private fun addThirdPartyItems(
        orderDetail: ConsignmentOrder,
        firstPartyDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        thirdPartyDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        tpConsignments: List<Consignment>,
        totalStepsNumber: Int,
        orderDetailThirdPartyItems: MutableList<OrderDetailItem>
    ) {
        thirdPartyDeliveryOrderGroups.forEachIndexed { index, group ->
            val consignment = tpConsignments.firstOrNull { it.code == group.consignmentCode }
            val status = ConsignmentStatus.entries.firstOrNull { it.statusName == consignment?.status }
            val legacyStatus = OrderStatus.entries.find {
                it.statusName.uppercase() == orderDetail.status.uppercase()
            } ?: OrderStatus.UNDETERMINED

            // Example: with 1 first-party group and 5 steps in total, the second third-party
            // group's title shows position 3 of 5.
            val title = if (totalStepsNumber > 1) {
                app.getString(
                    status?.pluralResId ?: legacyStatus.singleDescription,
                    firstPartyDeliveryOrderGroups.size + index + 1,
                    totalStepsNumber
                )
            } else {
                app.getString(status?.resId ?: legacyStatus.singleDescription)
            }

            // The recipient name comes from deliveryAddress only when the order has no first-party
            // groups; otherwise it comes from the marketplace delivery address. Both addresses are
            // formatted and passed, and the delivery text is the group's lead time rather than a
            // timeslot.
            orderDetailThirdPartyItems.add(
                group.create(
                    entryGroupNumber = 1,
                    title = title,
                    subtitle = app.getString(R.string.marketplace_delivered_third_party, group.shopName ?: ""),
                    type = FulfillmentKind.TP
                ).copy(
                    packages = consignment?.packages,
                    isPickup = orderDetail.detail.deliveryMode?.code == DeliveryMethod.PICKUP.code,
                    pickupText = getFormattedPromiseDate(orderDetail.detail, status ?: ConsignmentStatus.entries.firstOrNull { it.statusName == legacyStatus.statusName.uppercase() } ?: ConsignmentStatus.UNKNOWN),
                    pickupColor = if (status != null) {
                        getTimeColor(orderDetail.detail, status)
                    } else {
                        getStatusColor(orderDetail.detail, legacyStatus)
                    },
                    recipient = buildRecipientName(orderDetail.detail, firstPartyDeliveryOrderGroups.isEmpty()),
                    deliveryText = getFormattedLeadTime(group),
                    address = orderDetail.detail.deliveryAddress?.let { formatAddress(it) },
                    marketplaceAddress = orderDetail.detail.marketplaceDeliveryAddress?.let { formatAddress(it) },
                    consignmentStatus = status
                )
            )
        }
    }

    /**
     * A missing lead time is shown as 0.
     */
    private fun getFormattedLeadTime(orderGroup: DeliveryOrderEntryGroup): String {
        val leadTimeToShip = orderGroup.leadTimeToShip
        return app.getString(R.string.marketplace_dispatch_count, leadTimeToShip ?: 0)
    }

    /**
     * Builds digital step items by walking the digital consignments rather than the groups, so
     * several digital groups that share one consignment produce a single item, built from the
     * first matching group.
     */
    private fun addDigitalItems(
        orderDetail: ConsignmentOrder,
        firstPartyDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        thirdPartyDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        digitalDeliveryOrderGroups: List<DeliveryOrderEntryGroup>,
        digitalConsignments: List<Consignment>,
        totalStepsNumber: Int,
        orderDetailDigitalItems: MutableList<OrderDetailItem>
    ) {
        // As called here, the consignments come from getConsignmentsForGroups over these same
        // groups, so each one has a matching group and the early return does not skip positions.
        digitalConsignments.forEachIndexed { index, consignment ->
            val group = digitalDeliveryOrderGroups.find { it.consignmentCode == consignment.code } ?: return@forEachIndexed
            val status = ConsignmentStatus.entries.firstOrNull { it.statusName == consignment.status }
            val legacyStatus = OrderStatus.entries.find {
                it.statusName.uppercase() == orderDetail.status.uppercase()
            } ?: OrderStatus.UNDETERMINED

            // Digital positions follow all first-party and third-party groups: with 1 of each, the
            // first digital title shows position 3.
            val title = if (totalStepsNumber > 1) {
                app.getString(
                    status?.pluralResId ?: legacyStatus.singleDescription,
                    firstPartyDeliveryOrderGroups.size + index + 1 + thirdPartyDeliveryOrderGroups.size,
                    totalStepsNumber
                )
            } else {
                app.getString(status?.resId ?: legacyStatus.singleDescription)
            }

            // Digital items carry the user info text instead of pickup, delivery or address
            // details.
            orderDetailDigitalItems.add(
                group.create(
                    entryGroupNumber = 1,
                    title = title,
                    subtitle = app.getString(R.string.marketplace_delivered_first_party),
                    type = FulfillmentKind.DIGITAL
                ).copy(
                    packages = consignment.packages,
                    digitalText = buildUserInfoText(orderDetail),
                    consignmentStatus = status
                )
            )
        }
    }

    /**
     * Builds a bold username label followed by the user's uid in normal weight, both 16 sp in the
     * app font; a missing user or uid leaves just the label and a trailing space.
     */
    private fun buildUserInfoText(order: ConsignmentOrder): AnnotatedString {
        val user = order.detail.user
        val uid = user?.uid ?: ""
        return buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = DefaultTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily
                )
            ) {
                append(app.getString(R.string.username))
            }
            withStyle(
                style = SpanStyle(
                    color = DefaultTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily
                )
            ) {
                append(" $uid")
            }
        }
    }

    /**
     * Formats an address as street, house number and PO box on one line, then postal code and town
     * on the next. Example: line1 S, line2 N, no PO box, postal code P and town T give "S N", a
     * line break, then "P, T". Without line1 the whole first line is left out, house number
     * included; without a postal code the town is left out too.
     */
    private fun formatAddress(address: Address): String {
        val street = address.line1
        val houseNumber = address.line2 ?: ""
        val postalCode = address.postalCode
        val city = address.town ?: ""
        val poBox = address.pobox ?: ""
        val addressText = StringBuilder()
        if (street != null) {
            addressText.append(street).append(" ")
            if (houseNumber.isNotEmpty()) {
                addressText.append(houseNumber)
            }
            if (poBox.isNotEmpty()) {
                addressText.append(" $poBox")
            }
            addressText.append("\n")
        }
        if (postalCode != null) {
            addressText.append(postalCode).append(", ").append(city)
        }
        return addressText.toString()
    }

    /**
     * Each call starts a new coroutine that builds a SellerInfoLoader from the shop id and this
     * view model, then invokes it.
     */
    private fun loadShopInfo(shopId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            SellerInfoLoader(shopId, this@OrderDetailsViewModel)()
        }
    }

    /**
     * Loads product overview groups for display.
     */
    fun getProductsOverview() {
        // Runs on viewModelScope's default main dispatcher and does nothing until the order has
        // loaded. Unlike buildOrderGroups, it keeps every group without checking consignments and
        // sets no type or status.
        viewModelScope.launch {
            val order = mutableState.value.orderDetail ?: return@launch
            val groups = order.groups

            val maketplaceGroup = groups.filter {
                it.marketplace != true && it.digital != true
            }
            val thirdPartyGroups = groups.filter {
                it.marketplace == true && it.digital != true
            }
            val digitalGroups = groups.filter { it.digital == true }

            // Example: 1 first-party, 1 third-party and 2 digital groups give 4, and the digital
            // titles use positions 3 and 4.
            val statusSteps = maketplaceGroup.size + thirdPartyGroups.size + digitalGroups.size
            val overviewItems = mutableListOf<OrderGroup>()

            // Add first-party groups
            maketplaceGroup.forEachIndexed { index, group ->
                overviewItems.add(
                    OrderGroup(
                        title = app.getString(R.string.marketplace_return_title, index + 1, statusSteps),
                        subtitle = app.getString(R.string.status_desc_delivering),
                        entries = group.entries ?: emptyList()
                    )
                )
            }

            // Add third party groups
            thirdPartyGroups.forEachIndexed { index, group ->
                overviewItems.add(
                    OrderGroup(
                        title = app.getString(R.string.marketplace_return_title, maketplaceGroup.size + index + 1, statusSteps),
                        subtitle = app.getString(R.string.marketplace_delivered_third_party, group.shopName ?: ""),
                        entries = group.entries ?: emptyList()
                    )
                )
            }

            // Add digital groups
            digitalGroups.forEachIndexed { index, group ->
                overviewItems.add(
                    OrderGroup(
                        title = app.getString(R.string.marketplace_return_title, maketplaceGroup.size + thirdPartyGroups.size + index + 1, statusSteps),
                        subtitle = app.getString(R.string.marketplace_downloaded),
                        entries = group.entries ?: emptyList()
                    )
                )
            }

            mutableState.update {
                it.copy(
                    overviewItems = overviewItems
                )
            }
        }
    }

    /**
     * Loads contact reasons from the contact controller and stores them in state.
     */
    fun getReturnOrderReasons(shopId: String?) {
        // Requests contact reasons for the device country with the ORDER_MESSAGING type, then
        // loads the shop when a shop id is given, whether or not the reasons call succeeded.
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update {
                it.copy(
                    isLoading = true,
                    lastUpdated = System.currentTimeMillis()
                )
            }
            val response = contactController.getContactReasons(
                getCountryCode(),
                "ORDER_MESSAGING"
            )
            if (response.isSuccessful) {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        lastUpdated = System.currentTimeMillis(),
                        reasons = response.body?.reasons
                    )
                }
            } else {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        error = toUiError(Throwable("cannot retrieve contact reasons")),
                        lastUpdated = System.currentTimeMillis()
                    )
                }
            }

            if (shopId != null) {
                loadShopInfo(shopId)
            }
        }
    }

    /**
     * Clears the contact reasons and the contact result from the state.
     */
    fun clearOrderContactReasons() {
        // After this call contactSent stays false until contactSeller succeeds again.
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update {
                it.copy(
                    lastUpdated = System.currentTimeMillis(),
                    reasons = null,
                    contactSent = false
                )
            }
        }
    }

    /**
     * Updates the last updated timestamp and clears the products overview.
     */
    fun updateTimestamp() {
        // The new lastUpdated makes the copy differ from the current value; a StateFlow does not
        // emit a value equal to the one it already holds.
        mutableState.update {
            it.copy(lastUpdated = System.currentTimeMillis(), overviewItems = null)
        }
    }

    /**
     * Clears only reorderSucceeded; any error and all other fields are kept.
     */
    fun resetState() {
        mutableState.update { it.copy(reorderSucceeded = false) }
    }

    /**
     * Sends a message addressed to the shop about one consignment. Success sets contactSent;
     * failure clears reasons and leaves both contactSent and error unchanged.
     */
    fun contactSeller(topic: String, body: String, consignment: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val fields: HashMap<String, String> = hashMapOf(
                "topic" to topic,
                "body" to body,
                "to" to "SHOP"
            )
            val response = contactController.contactSeller(
                body = fields,
                consignment = consignment
            )
            if (response.isSuccessful) {
                mutableState.update {
                    it.copy(
                        contactSent = true
                    )
                }
            } else {
                mutableState.update {
                    it.copy(
                        lastUpdated = System.currentTimeMillis(),
                        reasons = null
                    )
                }
            }
        }
    }

    /**
     * Loads entries from the order and fetches their current products.
     */
    fun getEntriesForReorder() {
        // Fills entries for reordering with the ordered products the catalogue still returns, each
        // entry carrying the freshly fetched product.
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { it.copy(isLoading = true) }
            val orderDetail = mutableState.value.orderDetail?.detail
            val orderEntries = if (params.isOnline) {
                // Online orders gather entries from all delivery groups and keep the first entry
                // per product code; entries without a product code share the null key, so only one
                // of them passes this step.
                orderDetail?.deliveryOrderGroups?.flatMap { it.entries ?: emptyList() }?.distinctBy {
                    it.product?.code
                } ?: emptyList<OrderEntry>()
            } else {
                // In-store orders use the order's own entries without removing duplicates.
                orderDetail?.entries ?: emptyList()
            }
            val productCodes = orderEntries.mapNotNull { it.product?.code }
            // The search query is built by concatenation. Example: codes A and B give
            // "*::pid:A:pid:B:"; with no codes the query stays empty and the search is still sent.
            var q = ""
            productCodes.forEachIndexed { index, productCode ->
                q += if (index == 0) "*::pid:$productCode:" else "pid:$productCode:"
            }

            val response = productController.search(null, FieldsRequested.FULL, q, null, null, null)
            if (response.isSuccessful) {
                // A success without products only clears the loading flag; entries keep their
                // previous value.
                val products = response.body?.products ?: run {
                    mutableState.update { it.copy(isLoading = false) }
                    return@launch
                }
                // Entries whose product is missing from the result are dropped, and the kept
                // entries stay in their original order.
                val onlyCurrentProducts = orderEntries.mapNotNull { entry ->
                    products.firstOrNull { it.code == entry.product?.code }?.let {
                        entry.copy(
                            product = it
                        )
                    }
                }
                val cartItemUiModels = onlyCurrentProducts.map {
                    it.toCartItemUiModel()
                }
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        lastUpdated = System.currentTimeMillis(),
                        entries = cartItemUiModels
                    )
                }
            } else {
                // On failure entries keep their previous value and only error and isLoading
                // change.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        error = toUiError(Throwable("Cannot find product for reorder"))
                    )
                }
            }
        }
    }
}
