/*
 * Drives an order confirmation screen: it turns the order held in its state into a list of cards
 * and a list of product groups, and it reads and writes the customer's newsletter and offers
 * consents. The cards are a header, usually a "what happens next" card, and one card per
 * consignment group. updateOrderGroups needs orderData to be in state already; it splits the
 * order's groups into FP, TP and digital lists, asks buildOrderText for each card field, stores
 * the cards and then starts loadOrderProducts, which builds the product groups. Consents go the
 * other way: savePreference changes the loaded consent templates, sends them, and calls
 * loadUserPreferences to read them back. All results go into one state flow, and most writes also
 * stamp it with a timestamp.
 */
package app.order.confirmation

import android.app.Application
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.order.confirmation.DeliveryMethod
import checkout.FulfillmentKind
import errors.CheckoutError
import app.ext.AddressFormatter
import app.network.repository.CartRepository
import app.network.repository.GandalfAccountRepository
import app.network.repository.OrdersHistoryRepository
import app.network.repository.PreviousPurchaseRepository
import order.consignment.ConsignmentKind
import order.consignment.OrderData
import order.consignment.OrderEntryItem
import order.consignment.OrderGroup
import app.consent.ConsentRepository
import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.criteo.ASWCriteo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import checkout.DeliveryType
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every write in this class replaces the state with a copy through _state.update, so readers of
 * state always see a whole snapshot. The Application is kept to read the string resources for card
 * and group texts.
 */
class OrderConfirmationViewModel(
    val app: Application,
    private val consentsUseCase: ConsentRepository,
    private val aswCriteo: ASWCriteo,
    private val cartRepository: CartRepository,
    private val gandalfAccountRepository: GandalfAccountRepository,
    private val previousPurchaseRepository: PreviousPurchaseRepository,
    private val ordersHistoryRepository: OrdersHistoryRepository
) : AndroidViewModel(app) {

    /**
     * Internal rather than private, so code in the same module can write to it; this class itself
     * writes it only through update with copy.
     */
    internal val _state = MutableStateFlow(OrderConfirmationState())
    /**
     * A read-only view for the screen. StateFlow drops a new value that equals the current one, so
     * the writes below that also set timestamp make each such update distinct.
     */
    val state = _state.asStateFlow()

    /**
     * The three jobs run concurrently: the user collector on Main, the refresh chain on IO, and
     * the consent load that loadUserPreferences starts on IO. None of them can rely on another
     * having finished.
     */
    init {
        viewModelScope.launch(Dispatchers.Main) {
            // asFlow on the app's user LiveData never completes, so this collector lives until
            // viewModelScope is cancelled. It hands every user value to a UserObserver bound to
            // this ViewModel.
            ConsumerApp.get().user.asFlow().collect(UserObserver(this@OrderConfirmationViewModel))
        }
        // The three calls run one after another in this coroutine; if one throws, the ones after
        // it do not run.
        viewModelScope.launch(Dispatchers.IO) {
            cartRepository.refreshCart()
            gandalfAccountRepository.load(forceUpdate = true)
            previousPurchaseRepository.invalidate()
        }
        // restore = true makes the loyalty flag false whenever the offers consent is active; see
        // loadUserPreferences.
        loadUserPreferences(restore = true)
    }

    /**
     * Builds the card list for the given order type from state.value.orderData, and returns at
     * once without changing anything when no order is loaded. Each branch starts with a header
     * card, and every branch except DIGITAL adds a "what happens next" card. SINGLE and DIGITAL
     * then describe only the first group; the other branches add one card per group in a fixed
     * order, with shipment titles numbered from 1 up to the consignment total. The list replaces
     * orderEntryItems, and loadOrderProducts then rebuilds the product groups.
     */
    internal fun updateOrderGroups(orderType: OrderType) {
        val order = state.value.orderData ?: return
        val orderEntryItems = mutableListOf<OrderEntryItem>()

        // A null flag counts as false. A group with both digital and marketplace true lands in
        // none of the three lists, so it gets no per-group card and is not counted below.
        val fp = order.groups.filter { it.marketplace != true && it.digital != true }
        val tp = order.groups.filter { it.marketplace == true && it.digital != true }
        val digital = order.groups.filter { it.marketplace != true && it.digital == true }
        // Example: groups FP, FP, digital, TP give fp 2, tp 1, digital 1 and consignments 4, which
        // is the total passed to every shipment title.
        val consignments = fp.size + tp.size + digital.size

        // Example card counts: SINGLE gives 3 cards and DIGITAL gives 2. FP_TP_DIGITAL with the
        // groups above gives the 2 fixed cards plus 4 group cards.
        when (orderType) {
            OrderType.SINGLE -> {
                val items = mutableListOf<OrderEntryItem>()
                // Header card: the order-number text with order.label in bold. deliveryDate is ""
                // here, while the "what happens next" card uses null.
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // A fixed card built from resource texts only; no group data goes into it.
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = app.getString(R.string.order_confirmation_what_happens_next),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_confirmation_what_happens_next_content))
                        },
                        pickupAddress = null,
                        deliveryDate = null,
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // Only order.groups.firstOrNull() feeds this card, so any further group is left
                // out. With no groups, buildOrderText returns null for every field.
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.TITLE,
                            isSingle = true
                        ),
                        subtitle = buildAnnotatedString {
                            append(
                                buildOrderText(
                                    order = order,
                                    orderGroup = order.groups.firstOrNull(),
                                    type = OrderTextField.SUBTITLE,
                                    isSingle = true
                                )
                            )
                        },
                        pickupAddress = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.PICKUP_ADDRESS,
                            isSingle = true
                        ),
                        deliveryDate = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.DELIVERY_DATE,
                            isSingle = true
                        ),
                        consignmentKind = when {
                            // Digital is tested before marketplace, so a group with both flags
                            // becomes DIGITAL. FP needs both flags to be exactly false, so a group
                            // with a null flag becomes NONE; in the per-group FP cards below, a
                            // null flag counts as FP instead. isPickup compares with
                            // DeliveryType.PICKUP.code, while the pickup test in buildOrderText
                            // uses DeliveryMethod.PICKUP.code.
                            order.groups.firstOrNull()?.digital == true -> {
                                ConsignmentKind.DIGITAL
                            }

                            order.groups.firstOrNull()?.marketplace == true -> {
                                ConsignmentKind.TP
                            }

                            order.groups.firstOrNull()?.digital == false &&
                                order.groups.firstOrNull()?.marketplace == false -> {
                                ConsignmentKind.FP
                            }

                            else -> {
                                ConsignmentKind.NONE
                            }
                        },
                        isPickup = order.deliveryType == DeliveryType.PICKUP.code
                    )
                )
                orderEntryItems.addAll(items)
            }

            // Same as SINGLE except that no "what happens next" card is added, so the list holds a
            // header and one card for the first group.
            OrderType.DIGITAL -> {
                val items = mutableListOf<OrderEntryItem>()
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // The fields come from the first group only and are built with isSingle true.
                // Titles therefore use the single-card texts, and step and totalSteps are not
                // read.
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.TITLE,
                            isSingle = true
                        ),
                        subtitle = buildAnnotatedString {
                            append(
                                buildOrderText(
                                    order = order,
                                    orderGroup = order.groups.firstOrNull(),
                                    type = OrderTextField.SUBTITLE,
                                    isSingle = true
                                )
                            )
                        },
                        pickupAddress = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.PICKUP_ADDRESS,
                            isSingle = true
                        ),
                        deliveryDate = buildOrderText(
                            order = order,
                            orderGroup = order.groups.firstOrNull(),
                            type = OrderTextField.DELIVERY_DATE,
                            isSingle = true
                        ),
                        consignmentKind = when {
                            // Same order of tests as in SINGLE: digital wins over marketplace, and
                            // a null flag gives NONE.
                            order.groups.firstOrNull()?.digital == true -> {
                                ConsignmentKind.DIGITAL
                            }

                            order.groups.firstOrNull()?.marketplace == true -> {
                                ConsignmentKind.TP
                            }

                            order.groups.firstOrNull()?.digital == false &&
                                order.groups.firstOrNull()?.marketplace == false -> {
                                ConsignmentKind.FP
                            }

                            else -> {
                                ConsignmentKind.NONE
                            }
                        },
                        isPickup = order.deliveryType == DeliveryType.PICKUP.code
                    )
                )
                orderEntryItems.addAll(items)
            }

            // Cards run FP, then digital, then TP, and the title steps follow that order. Example:
            // fp 2, digital 1 and tp 1 give steps 1 and 2 for FP, 3 for digital and 4 for TP, each
            // out of 4.
            OrderType.FP_TP_DIGITAL -> {
                val items = mutableListOf<OrderEntryItem>()
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = app.getString(R.string.order_confirmation_what_happens_next),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_confirmation_what_happens_next_content))
                        },
                        pickupAddress = null,
                        deliveryDate = null,
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // FP cards take their step from their position in fp, so the first FP card is step
                // 1.
                fp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false
                            )?.let {
                                // The subtitle is wrapped only when buildOrderText returns text. A
                                // list-card subtitle for a pickup order is null, so that card then
                                // has no subtitle.
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            pickupAddress = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.PICKUP_ADDRESS,
                                isSingle = false
                            ),
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false
                            ),
                            consignmentKind = when {
                                // fp holds only groups with neither flag true, so the first two
                                // tests never match here. The FP test, written with != true, also
                                // takes groups whose flags are null.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital != true &&
                                    orderGroup.marketplace != true -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            },
                            isPickup = order.deliveryType == DeliveryType.PICKUP.code
                        )
                    )
                }
                // The title step follows the FP groups, e.g. 2 FP give steps 3 and 4 to two digital
                // cards. Digital cards set no pickupAddress or isPickup, so those take the
                // OrderEntryItem defaults.
                digital.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + tp.size + 1
                            )?.let {
                                // buildOrderText reads step only for titles, so the step given to
                                // this subtitle call and to the date call below does not change
                                // their text.
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + tp.size + 1
                            ),
                            consignmentKind = when {
                                // Every group in digital has digital true, so the first test
                                // always decides the kind here.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                // The title step follows the FP and digital groups, e.g. 4 for the first TP card
                // after 2 FP and 1 digital.
                tp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + digital.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + 1
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + 1
                            ),
                            consignmentKind = when {
                                // Groups in tp have marketplace true and digital not true, so the
                                // second test decides and the kind is TP.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                orderEntryItems.addAll(items)
            }

            // Only FP and digital groups get cards here, and the digital steps start after fp.size
            // + filteredTp.size. Example: fp 1, tp 0 and digital 2 give steps 1, 2 and 3, each out
            // of 3.
            OrderType.FP_DIGITAL -> {
                val filteredTp = tp
                val items = mutableListOf<OrderEntryItem>()
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = app.getString(R.string.order_confirmation_what_happens_next),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_confirmation_what_happens_next_content))
                        },
                        pickupAddress = null,
                        deliveryDate = null,
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // The same FP cards as in FP_TP_DIGITAL: step index + 1 out of consignments.
                fp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            pickupAddress = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.PICKUP_ADDRESS,
                                isSingle = false
                            ),
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false
                            ),
                            consignmentKind = when {
                                // As with the FP cards above, the FP test uses != true, so a null
                                // flag still gives FP.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital != true &&
                                    orderGroup.marketplace != true -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            },
                            isPickup = order.deliveryType == DeliveryType.PICKUP.code
                        )
                    )
                }
                // Example of the step: with fp 1 and filteredTp 0, the second digital group (index
                // 1) gets step 3.
                digital.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + filteredTp.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + filteredTp.size + 1
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + filteredTp.size + 1
                            ),
                            consignmentKind = when {
                                // digital is tested first and every one of these groups has it
                                // set, so each card here is DIGITAL.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                orderEntryItems.addAll(items)
            }

            // TP cards come first, then digital cards. Both offsets include fp.size, which is 0
            // when the order has no FP group. Example: fp 0, tp 2 and digital 1 give TP steps 1
            // and 2 and digital step 3, each out of 3.
            OrderType.TP_DIGITAL -> {
                val items = mutableListOf<OrderEntryItem>()
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = app.getString(R.string.order_confirmation_what_happens_next),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_confirmation_what_happens_next_content))
                        },
                        pickupAddress = null,
                        deliveryDate = null,
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // TP cards set no pickupAddress or isPickup, so those fields take the
                // OrderEntryItem defaults.
                tp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + 1
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + 1
                            ),
                            consignmentKind = when {
                                // No group in tp has digital true, so the marketplace test decides
                                // here.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                // Digital steps follow all the FP and TP groups: fp.size + tp.size + index + 1.
                digital.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + tp.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + tp.size + 1
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + tp.size + 1
                            ),
                            consignmentKind = when {
                                // Each group here has digital true, so the kind is always DIGITAL.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                orderEntryItems.addAll(items)
            }

            // FP cards come first, then TP cards, with the TP steps running on from the last FP
            // card. Example: fp 1 and tp 2 give steps 1, 2 and 3, each out of consignments.
            OrderType.FP_TP -> {
                val items = mutableListOf<OrderEntryItem>()
                items.add(
                    OrderEntryItem(
                        isHeader = true,
                        title = app.getString(R.string.order_confirmation_track_order),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_summary_number))
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(order.label)
                            }
                        },
                        pickupAddress = null,
                        deliveryDate = "",
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                items.add(
                    OrderEntryItem(
                        isHeader = false,
                        title = app.getString(R.string.order_confirmation_what_happens_next),
                        subtitle = buildAnnotatedString {
                            append(app.getString(R.string.order_confirmation_what_happens_next_content))
                        },
                        pickupAddress = null,
                        deliveryDate = null,
                        consignmentKind = ConsignmentKind.NONE,
                        isPickup = false
                    )
                )
                // The FP step is index + 1, as in the other branches that build one card per
                // group.
                fp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            pickupAddress = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.PICKUP_ADDRESS,
                                isSingle = false
                            ),
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false
                            ),
                            consignmentKind = when {
                                // The != true in the FP test lets groups with null flags count as
                                // FP.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital != true &&
                                    orderGroup.marketplace != true -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            },
                            isPickup = order.deliveryType == DeliveryType.PICKUP.code
                        )
                    )
                }
                // TP steps start right after the FP cards: fp.size + index + 1.
                tp.forEachIndexed { index, orderGroup ->
                    items.add(
                        OrderEntryItem(
                            isHeader = false,
                            title = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.TITLE,
                                isSingle = false,
                                totalSteps = consignments,
                                step = fp.size + index + 1
                            ),
                            subtitle = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.SUBTITLE,
                                isSingle = false,
                                step = fp.size + 1
                            )?.let {
                                buildAnnotatedString {
                                    append(it)
                                }
                            },
                            deliveryDate = buildOrderText(
                                order = order,
                                orderGroup = orderGroup,
                                type = OrderTextField.DELIVERY_DATE,
                                isSingle = false,
                                step = fp.size + 1
                            ),
                            consignmentKind = when {
                                // marketplace is true for all of these groups, so the kind is TP.
                                orderGroup.digital == true -> {
                                    ConsignmentKind.DIGITAL
                                }

                                orderGroup.marketplace == true -> {
                                    ConsignmentKind.TP
                                }

                                orderGroup.digital == false &&
                                    orderGroup.marketplace == false -> {
                                    ConsignmentKind.FP
                                }

                                else -> {
                                    ConsignmentKind.NONE
                                }
                            }
                        )
                    )
                }
                orderEntryItems.addAll(items)
            }
        }

        // The new list replaces the old one whole. timestamp gets the current time on every build,
        // so even an equal list yields a new state value.
        _state.update {
            it.copy(
                orderEntryItems = orderEntryItems,
                timestamp = System.currentTimeMillis()
            )
        }

        // Started only after the cards are stored. It runs in its own coroutine and reads
        // state.value.orderData again when it starts.
        loadOrderProducts()
    }

    /**
     * Turns the order's groups into product groups: FP first, then digital, then TP, each with a
     * shipment title that counts through all of them. Example: 1 FP, 2 digital and 1 TP give steps
     * 1, 2, 3 and 4, each out of 4. A group without entries gets an empty list.
     */
    private fun OrderData.buildOrderGroups(): List<OrderGroup> {
        val fpGroups = groups.filter { it.marketplace != true && it.digital != true }
        // Unlike the split in updateOrderGroups, this list takes every group with digital true,
        // whatever its marketplace flag, so a group with both flags is listed here.
        val dgGroups = groups.filter { it.digital == true }
        val tpGroups = groups.filter { it.marketplace == true && it.digital != true }
        // Each group falls into exactly one of the three lists, so total equals groups.size.
        val total = fpGroups.size + tpGroups.size + dgGroups.size

        val result = mutableListOf<OrderGroup>()

        // FP titles count up from 1.
        fpGroups.forEachIndexed { idx, g ->
            result.add(
                OrderGroup(
                    title = app.getString(R.string.order_confirmation_track_order_shipment, idx + 1, total),
                    subtitle = app.getString(R.string.order_confirmation_fp_label),
                    shopId = null,
                    shopName = null,
                    type = FulfillmentKind.FP,
                    entries = g.entries ?: emptyList()
                )
            )
        }

        // Digital titles continue after the FP groups: fpGroups.size + idx + 1.
        dgGroups.forEachIndexed { idx, g ->
            result.add(
                OrderGroup(
                    title = app.getString(R.string.order_confirmation_track_order_shipment, fpGroups.size + idx + 1, total),
                    subtitle = app.getString(R.string.order_confirmation_dg_label),
                    shopId = null,
                    shopName = null,
                    type = FulfillmentKind.DIGITAL,
                    entries = g.entries ?: emptyList()
                )
            )
        }

        // TP titles follow the FP and digital groups. The subtitle takes the shop name, or "" when
        // it is null, as its format argument.
        tpGroups.forEachIndexed { idx, g ->
            result.add(
                OrderGroup(
                    title = app.getString(
                        R.string.order_confirmation_track_order_shipment,
                        fpGroups.size + dgGroups.size + idx + 1,
                        total
                    ),
                    subtitle = app.getString(
                        R.string.order_confirmation_tp_label,
                        g.shopName ?: ""
                    ),
                    shopId = g.shopId,
                    shopName = g.shopId,
                    type = FulfillmentKind.TP,
                    entries = g.entries ?: emptyList()
                )
            )
        }

        // Returns a read-only copy of the built list.
        return result.toList()
    }

    /**
     * Builds the product groups for the order in state and stores them as orderGroups. Unconsigned
     * entries win: when there are any, they become one group with no title. Otherwise only groups
     * whose consignmentCode matches a code in order.order.consignments are kept; they are ordered
     * FP, digital, TP and titled as shipments out of the kept total. With no order in state, or no
     * consignments list, orderGroups stays as it was.
     */
    private fun loadOrderProducts() {
        viewModelScope.launch(Dispatchers.Main) {
            val order = state.value.orderData ?: return@launch
            val unconsigned = order.order.unconsignedEntries
            // An empty list counts as having no unconsigned entries and falls through to the
            // consignment grouping.
            if (unconsigned != null && unconsigned.isNotEmpty()) {
                _state.update {
                    it.copy(
                        orderGroups = listOf(
                            OrderGroup(
                                title = null,
                                subtitle = null,
                                entries = unconsigned
                            )
                        ),
                        timestamp = System.currentTimeMillis()
                    )
                }
                return@launch
            }

            val consignments = order.groups
            // A null consignments list ends the coroutine here without touching orderGroups.
            val deliveryGroups = order.order.consignments ?: return@launch

            // Groups whose consignmentCode is not among these codes are dropped and left out of
            // the total. A null code is kept only if some consignment also has a null code.
            val consignmentCodes = deliveryGroups.map { it.code }

            val fpGroups = consignments.filter { it.marketplace != true && it.digital != true && consignmentCodes.contains(it.consignmentCode) }
            // As in buildOrderGroups, this list takes groups with digital true whatever their
            // marketplace flag, so each kept group falls into exactly one of the three lists.
            val dgGroups = consignments.filter { it.digital == true && consignmentCodes.contains(it.consignmentCode) }
            val tpGroups = consignments.filter { it.marketplace == true && it.digital != true && consignmentCodes.contains(it.consignmentCode) }

            // Example: there are three groups, one FP and two TP, and only the codes of the FP
            // group and one TP group are listed. The total is 2, the FP title is step 1 and the TP
            // title is step 2.
            val totalConsignments = fpGroups.size + tpGroups.size + dgGroups.size

            val newOrderGroups = mutableListOf<OrderGroup>()

            fpGroups.forEachIndexed { idx, entry ->
                val consignmentTitle = app.getString(
                    R.string.order_confirmation_track_order_shipment,
                    idx + 1,
                    totalConsignments
                )

                // Every FP group gets the same label, so only the shipment number tells them
                // apart.
                val subtitle = app.getString(R.string.order_confirmation_fp_label)

                newOrderGroups.add(
                    OrderGroup(
                        title = consignmentTitle,
                        subtitle = subtitle,
                        shopId = null,
                        shopName = null,
                        entries = entry.entries ?: emptyList()
                    )
                )
            }

            // Digital steps follow the FP groups.
            dgGroups.forEachIndexed { idx, entry ->
                val consignmentTitle = app.getString(
                    R.string.order_confirmation_track_order_shipment,
                    fpGroups.size + idx + 1,
                    totalConsignments
                )

                val subtitle = app.getString(R.string.order_confirmation_dg_label)

                newOrderGroups.add(
                    OrderGroup(
                        title = consignmentTitle,
                        subtitle = subtitle,
                        shopId = null,
                        shopName = null,
                        entries = entry.entries ?: emptyList()
                    )
                )
            }

            // TP steps follow the FP and digital groups.
            tpGroups.forEachIndexed { idx, entry ->
                val consignmentTitle = app.getString(
                    R.string.order_confirmation_track_order_shipment,
                    fpGroups.size + dgGroups.size + idx + 1,
                    totalConsignments
                )
                // A missing shop name is passed to the label as "".
                val subtitle = app.getString(
                    R.string.order_confirmation_tp_label,
                    entry.shopName ?: ""
                )

                // Only TP groups set type and shopId; FP and digital groups take the OrderGroup
                // default for type.
                newOrderGroups.add(
                    OrderGroup(
                        title = consignmentTitle,
                        subtitle = subtitle,
                        type = FulfillmentKind.TP,
                        shopId = entry.shopId,
                        shopName = null,
                        entries = entry.entries ?: emptyList()
                    )
                )
            }

            // Replaces orderGroups whole; the list is empty when no group matched a consignment
            // code.
            _state.update {
                it.copy(
                    orderGroups = newOrderGroups.toList(),
                    timestamp = System.currentTimeMillis()
                )
            }
        }
    }

    // Text of one field of a consignment card; a group that is both digital and marketplace gets "".
    private fun buildOrderText(
        order: OrderData,
        orderGroup: DeliveryOrderEntryGroup?,
        type: OrderTextField,
        isSingle: Boolean,
        totalSteps: Int? = null,
        step: Int = 1
    ): String? {
        // With no group, every field has no text.
        if (orderGroup == null) return null
        // Pickup is read from the order, not from the group, so every group of a pickup order
        // takes the pickup branch unless it is digital or TP.
        val isPickup = order.deliveryType == DeliveryMethod.PICKUP.code
        val isDigital = orderGroup.digital == true
        val isTp = orderGroup.marketplace == true

        return when {
            // Digital and TP groups are handled here, before the pickup test, so a TP group in a
            // pickup order still gets the TP texts.
            isDigital || isTp -> {
                when (type) {
                    OrderTextField.TITLE -> {
                        when {
                            // Digital-only title: the single-card text, or in a list the shipment
                            // text with step and totalSteps as its format arguments.
                            isDigital && !isTp -> {
                                if (isSingle) {
                                    app.getString(R.string.order_confirmation_digital_only)
                                } else {
                                    app.getString(R.string.order_confirmation_track_order_shipment, step, totalSteps)
                                }
                            }
                            // A TP-only title follows the same rule, using the out-for-delivery
                            // text for a single card.
                            !isDigital && isTp -> {
                                if (isSingle) {
                                    app.getString(R.string.order_confirmation_out_for_delivery)
                                } else {
                                    app.getString(R.string.order_confirmation_track_order_shipment, step, totalSteps)
                                }
                            }
                            else -> {
                                ""
                            }
                        }
                    }
                    OrderTextField.SUBTITLE -> {
                        when {
                            isDigital && !isTp -> {
                                app.getString(R.string.order_confirmation_digital_only_content)
                            }
                            !isDigital && isTp -> {
                                val initText = app.getString(R.string.order_confirmation_out_for_delivery_content)
                                // For TP, a pickup order shows the marketplace delivery address
                                // and a delivery order shows the delivery address. A missing
                                // address leaves the fixed text on its own. Example: fixed text A
                                // and address B give "A\nB".
                                val text = if (isPickup) {
                                    order.order.marketplaceDeliveryAddress?.let { AddressFormatter.format(it, true) }
                                } else {
                                    order.order.deliveryAddress?.let { AddressFormatter.format(it, true) }
                                }
                                if (text != null) "$initText\n$text" else initText
                            }
                            else -> {
                                ""
                            }
                        }
                    }
                    OrderTextField.PICKUP_ADDRESS -> {
                        // Digital-only and TP-only groups get null; only a group with both flags
                        // set gets "".
                        if (isDigital && isTp) "" else null
                    }
                    OrderTextField.DELIVERY_DATE -> {
                        when {
                            isDigital && !isTp -> {
                                // Digital-only groups carry no delivery date.
                                null
                            }
                            !isDigital && isTp -> {
                                if (isSingle) {
                                    // A single TP card reads the lead time of the order's first
                                    // delivery group, and the whole result is null when there is
                                    // no such group. A list card reads the lead time of its own
                                    // group. A missing lead time is passed as 0.
                                    val firstGroup = order.order.deliveryOrderGroups?.firstOrNull() ?: return null
                                    val timestamp = firstGroup.leadTimeToShip
                                    app.getString(R.string.delivery_date_text, timestamp ?: 0)
                                } else {
                                    val timestamp = orderGroup.leadTimeToShip
                                    app.getString(R.string.delivery_date_text, timestamp ?: 0)
                                }
                            }
                            else -> {
                                ""
                            }
                        }
                    }
                }
            }
            // Reached only for groups with neither flag set, in a pickup order.
            isPickup -> {
                when (type) {
                    OrderTextField.TITLE -> {
                        if (isSingle) {
                            app.getString(R.string.order_confirmation_ready_for_pickup)
                        } else {
                            // In a list, a missing totalSteps makes the whole title null instead
                            // of formatting without a total.
                            app.getString(R.string.order_confirmation_track_order_shipment, step, totalSteps ?: return null)
                        }
                    }
                    OrderTextField.SUBTITLE -> {
                        if (isSingle) {
                            app.getString(R.string.order_confirmation_ready_for_pickup_content)
                        } else {
                            // List cards of a pickup order have no subtitle, and updateOrderGroups
                            // then sets none.
                            null
                        }
                    }
                    OrderTextField.PICKUP_ADDRESS -> {
                        // The pickup address is the order's deliveryAddress formatted with the
                        // flag false, or null when the order has none.
                        order.order.deliveryAddress?.let { AddressFormatter.format(it, false) }
                    }
                    OrderTextField.DELIVERY_DATE -> {
                        // Without a promise start there is no pickup date. When the start of the
                        // text does not match the format there is no pickup date either; text
                        // after the seconds is ignored.
                        val deliveryPromise = order.order.deliveryPromise?.deliveryPromiseStart ?: return null

                        // New formatters are made on each call; SimpleDateFormat is not
                        // thread-safe, so sharing one across coroutines would need locking. Both
                        // use the device's default locale, so the weekday and month names follow
                        // it.
                        val apiFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                        val userFormat = SimpleDateFormat("EEEE d MMM", Locale.getDefault())

                        // runCatching turns a parse failure into null, so a promise start that
                        // cannot be read yields no date.
                        runCatching { apiFormat.parse(deliveryPromise) }.getOrNull()
                            ?.let { date ->
                                app.getString(
                                    R.string.pick_up_date_text,
                                    userFormat.format(date)
                                )
                            }
                    }
                }
            }
            else -> {
                // Home delivery for a group with neither flag set.
                when (type) {
                    OrderTextField.TITLE -> {
                        if (isSingle) {
                            app.getString(R.string.order_confirmation_out_for_delivery)
                        } else {
                            // List title: the shipment text with step and totalSteps.
                            app.getString(R.string.order_confirmation_track_order_shipment, step, totalSteps)
                        }
                    }
                    OrderTextField.SUBTITLE -> {
                        val initText = app.getString(R.string.order_confirmation_out_for_delivery_content)
                        // A home delivery subtitle is the fixed text, then, with an address, a
                        // newline and the address formatted with the flag true.
                        val text = order.order.deliveryAddress?.let { AddressFormatter.format(it, true) }
                        if (text != null) "$initText\n$text" else initText
                    }
                    // Home delivery has no pickup address.
                    OrderTextField.PICKUP_ADDRESS -> null
                    OrderTextField.DELIVERY_DATE -> {
                        // Without a delivery slot, or with a slot that has no date, the date field
                        // is null.
                        val timeSlot = order.order.deliverySlot ?: return null

                        // The slot date is read as year-month-day and shown with the weekday, a
                        // two-digit day and the full month name. The slot's from and to, joined by
                        // " - ", follow on a new line.
                        val apiFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val userFormat = SimpleDateFormat("EEEE dd MMMM", Locale.getDefault())

                        val date = apiFormat.parse(timeSlot.date ?: return null)
                        date?.let {
                            app.getString(R.string.delivery_date_time_text, userFormat.format(it)) + "\n" +
                            timeSlot.from + " - " + timeSlot.to
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs LoadOrderTask on Main as the coroutine body, with the order and this ViewModel.
     */
    fun loadOrder(order: Order) {
        viewModelScope.launch(Dispatchers.Main, block = LoadOrderTask(order, this))
    }

    /**
     * Fetches the consents on IO and stores them with the newsletter, offers and loyalty flags. An
     * empty consent list is stored as an error instead, and the other fields stay as they were.
     * With promptEmailModal, when both newsletter and offers are active it goes on to save
     * INTERNAL_EMAIL. restore only changes how isLoyalty is set.
     */
    fun loadUserPreferences(promptEmailModal: Boolean = false, restore: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val consents = consentsUseCase.consents()
            // A subscription counts as active when any template in any consent has that id and an
            // active current consent; a missing current consent counts as inactive.
            val newsletter = consents
                .mapNotNull { it.consentTemplate }
                .flatten()
                .any { it.id == "NEWSLETTER_SUBSCRIPTION" && it.currentConsent?.active == true }
            val offers = consents
                .mapNotNull { it.consentTemplate }
                .flatten()
                .any { it.id == "OFFERS_SUBSCRIPTION" && it.currentConsent?.active == true }
            // An empty list is taken as a failed load, and the error wraps a new Throwable through
            // CheckoutError.from.
            if (consents.isEmpty()) {
                _state.update {
                    it.copy(
                        error = CheckoutError.from(Throwable("Can't retrieve user preferences"))
                    )
                }
            } else {
                // Example: restore true with offers active gives false. restore true without
                // offers, or restore false, gives the current user's loyalty flag, and no user
                // gives false.
                val clubKing = if (restore) {
                    if (offers) {
                        false
                    } else {
                        ConsumerApp.get().user.value?.loyalty == true
                    }
                } else {
                    ConsumerApp.get().user.value?.loyalty == true
                }
                _state.update {
                    it.copy(
                        preferences = consents,
                        newsletterActive = newsletter,
                        offersActive = offers,
                        isLoyalty = clubKing
                    )
                }
            }
            // The call passes active false, which only sets isSaving to false during the save;
            // savePreference still marks the INTERNAL_EMAIL template active. Its reload then
            // passes promptEmailModal false, since the id is INTERNAL_EMAIL, so this chain stops
            // after one save.
            if (promptEmailModal && offers && newsletter) {
                savePreference(PreferenceId.INTERNAL_EMAIL, false)
            }
        }
    }

    /** Once the saved-subscription sheet is closed: the save results are cleared, so it shows no more. */
    fun reset() = _state.update { it.copy(newsletterCorrect = false, offersCorrect = false) }

    /**
     * Marks the template whose id equals the preference's name as active and gives every other
     * template without a consent an inactive one. It then sends all templates, records which save
     * worked and reloads. The active argument only sets isSaving during the call; it does not
     * choose the consent value.
     */
    fun savePreference(preferenceId: PreferenceId, active: Boolean = true) {
        viewModelScope.launch {
            // isSaving is set at once on the main dispatcher of viewModelScope, before the request
            // is sent.
            _state.update { it.copy(isSaving = active) }
            // flatMap builds a new list but keeps the same template objects, so the writes below
            // also change the templates held in state.preferences.
            val templates = state.value.preferences.flatMap { it.consentTemplate ?: emptyList() }
            templates.forEach { consent ->
                if (consent.id == preferenceId.name) {
                    // An existing consent on the chosen template is switched on in place; a
                    // template without one gets a new active Consent.
                    if (consent.currentConsent != null) {
                        consent.currentConsent?.active = true
                    } else {
                        consent.currentConsent = Consent(true, null, null, null, null)
                    }
                } else {
                    // Other templates keep their existing consent. Only missing ones are filled
                    // with an inactive Consent, so every template is sent with a value.
                    if (consent.currentConsent == null) {
                        consent.currentConsent = Consent(false, null, null, null, null)
                    }
                }
            }
            val wrapper = ConsentTemplatesWrapper(templates)
            val response = ConsumerApp.get().apiServices.consentController.updateCustomerConsents(consentTemplatesWrapper = wrapper)
            // A response without an exception stores a null error, which clears any earlier one.
            val error = response.exception?.let { CheckoutError.from(it) }
            // At most one of the two flags can be true, and both are false for INTERNAL_EMAIL or
            // for a failed response; reset clears them again.
            val newsletterCorrect = preferenceId == PreferenceId.NEWSLETTER_SUBSCRIPTION && response.isSuccessful
            val offersCorrect = preferenceId == PreferenceId.OFFERS_SUBSCRIPTION && response.isSuccessful
            _state.update {
                it.copy(
                    newsletterCorrect = newsletterCorrect,
                    offersCorrect = offersCorrect,
                    isSaving = false,
                    error = error
                )
            }
            // The reload asks for the email check after a newsletter or offers save, but not after
            // an INTERNAL_EMAIL save.
            loadUserPreferences(promptEmailModal = preferenceId != PreferenceId.INTERNAL_EMAIL)
        }
    }
}
