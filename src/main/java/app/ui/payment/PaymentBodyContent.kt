/*
 * Draws the scrollable payment step of checkout as one Compose column and hands every user action
 * to callbacks given by the caller. PaymentBodyContent is built with the screen state, a set of
 * scenario flags, the delivery groups, the callbacks and two MutableState flags; calling it with
 * the scaffold's inner padding draws the page. Content is read from PaymentUiState top to bottom:
 * error banner, amount to pay, delivery group cards picked by the first true scenario flag, points
 * switch, price summary, loyalty blocks, payment modes, consents, pay button and badges. The
 * companion's private helpers adapt the UI lambdas to the callbacks or set the two flags to true
 * for whoever owns and observes them.
 */
package app.ui.payment

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import analytics.AnalyticsTracker
import app.cart.CartPriceDetailComposable
import app.ui.common.KVDigitalPointsComposable
import cart.CartDigitalDetail
import formatting.toDisplayString
import app.message.MessageType
import app.message.PaymentScreenRemoteMessage
import app.ui.common.FormStepAction
import app.ui.common.PrimaryButton
import app.ui.common.UspItems
import app.ui.form.FieldErrorComposable
import app.ui.form.FieldErrorMessage
import app.ext.formatValue
import app.ui.form.FormSwitch
import app.ui.utils.ignoreHorizontalPadding
import tooltip.noRippleClickable
import app.ui.theme.Barlow
import app.ui.theme.DividerColor
import app.ui.theme.LoyaltyBackground
import app.ui.theme.OnBackground
import app.ui.theme.PrimaryButtonColor
import checkout.DeliveryOrderEntryGroupUiModel
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import theme.AppColors

/**
 * Everything the page needs arrives as constructor values, so the composable call takes only the
 * padding. The class has no mutable fields of its own: state that must outlive a recomposition
 * lives in the remember calls inside invoke and in the two MutableState flags passed in.
 */
internal class PaymentBodyContent(
    private val modifier: Modifier,
    private val paymentUiState: PaymentUiState,
    private val isFirstPartyOnly: Boolean,
    private val firstPartyGroup: DeliveryOrderEntryGroupUiModel?,
    private val isThirdPartyOnly: Boolean,
    private val thirdPartyGroups: List<DeliveryOrderEntryGroupUiModel>?,
    private val isMixedMarketplace: Boolean,
    private val mixedGroups: List<DeliveryOrderEntryGroupUiModel>?,
    private val isFirstPartyPickup: Boolean,
    private val isThirdPartyPickup: Boolean,
    private val isMarketplacePickup: Boolean,
    private val isMixedPickup: Boolean,
    private val onGiftCardDeleted: (String) -> Unit,
    private val onNewsletterToggled: (Boolean) -> Unit,
    private val onPendingItemScrolled: () -> Unit,
    private val onConsentChanged: (ConsentType, Boolean) -> Unit,
    private val onConsentToggled: (ConsentType) -> Unit,
    private val onEmailChanged: (String) -> Unit,
    private val onPaymentClick: () -> Unit,
    private val firstFlagState: MutableState<Boolean>,
    private val context: Context,
    private val onInfoClick: (FormStepAction) -> Unit,
    private val onPaymentOptionSelected: (PaymentOption) -> Unit,
    private val onGiftCardRemoved: (GiftCard) -> Unit,
    private val secondFlagState: MutableState<Boolean>,
) {

    /**
     * Being an operator invoke, an instance is called like a composable function, e.g.
     * content(innerPadding), from inside a scaffold body.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The scroll state is remembered so the position survives recomposition, and the same
        // instance goes to scrollToPendingItem so the error effect moves this very column.
        val scrollState = rememberScrollState()
        // Only the top takes the scaffold inset, added to 16dp, so a 56dp top inset gives 72dp; no
        // bottom padding is set here, and the trailing 52dp spacer leaves room at the end instead.
        Column(
            modifier = modifier
                .background(Color.White)
                .verticalScroll(scrollState)
                .padding(
                    start = 16.dp,
                    top = innerPadding.calculateTopPadding() + 16.dp,
                    end = 16.dp,
                ),
        ) {
            // Brings the error message into view when a payment error is set
            LaunchedEffect(paymentUiState.paymentErrorTitle) {
                // The effect is keyed on the error title alone, so it restarts whenever the title
                // changes, including to null, while a change to the subtitle alone does not
                // rescroll.
                scrollToPendingItem(paymentUiState, scrollState)
            }
            // The banner is drawn only while a title is set; the FieldErrorMessage is kept across
            // recompositions until one of its two keys changes.
            if (paymentUiState.paymentErrorTitle != null) {
                // The message is rebuilt whenever the title or subtitle changes.
                val errorMessage = remember(paymentUiState.paymentErrorTitle, paymentUiState.paymentErrorSubtitle) {
                    FieldErrorMessage(paymentUiState.paymentErrorTitle, paymentUiState.paymentErrorSubtitle)
                }
                FieldErrorComposable(Modifier, errorMessage)
            }
            // The payment's own answer (a refused card), as the Drop-in's manager words it.
            paymentUiState.alert?.let { Text(it, Modifier.padding(top = 8.dp), color = AppColors.error) }
            // The header's top padding becomes 16dp only when the error banner sits above it;
            // otherwise it starts flush with the column's own top padding.
            Text(
                text = stringResource(R.string.payment),
                modifier = Modifier.padding(top = if (paymentUiState.paymentErrorTitle != null) 16.dp else 0.dp),
                style = TextStyle(
                    color = OnBackground,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Barlow,
                    lineHeight = 30.sp,
                ),
            )
            // The amount shown is the cart's total with tax; the whole chain may be null, and
            // formatValue is called on that nullable value.
            Text(stringResource(R.string.h8b_payment_to_pay, paymentUiState.cartUiModel?.cart?.totalPriceWithTax.formatValue()), Modifier.padding(top = 8.dp))
            // The scenario flags are checked in this order and only the first true one chooses the
            // cards, so if several are true the later branches never draw. If none is true, no
            // group card is shown at all. Delivery branches pass false as the fourth card argument
            // and every pickup branch passes true.
            if (isFirstPartyOnly) {
                if (firstPartyGroup != null) {
                    DeliveryOrderGroupCard(Modifier, firstPartyGroup, paymentUiState, false)
                }
            } else if (isThirdPartyOnly) {
                if (thirdPartyGroups != null) {
                    for (group in thirdPartyGroups) {
                        // The marketplace delivery address is read again for each group but is the
                        // same cart value every time; a null cart or address gives the card a null
                        // address.
                        val formattedAddress = paymentUiState.cartUiModel?.cart?.marketplaceDeliveryAddress
                            ?.toDisplayString()
                        DeliveryOrderGroupCard(
                            Modifier,
                            group,
                            paymentUiState,
                            false,
                            formattedAddress,
                            onSellerClick = onGiftCardDeleted,
                        )
                    }
                }
            } else if (isMixedMarketplace) {
                if (mixedGroups != null) {
                    for (group in mixedGroups) {
                        // Mixed groups get an annotated invoice-address block rather than a plain
                        // address: a semibold header, a line break, then the bold addressText, or
                        // just the header and break when addressText is null.
                        val annotatedString = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                // stringResource can be called here because buildAnnotatedString
                                // and withStyle are inline, so this lambda runs inside the
                                // composable call.
                                append(stringResource(R.string.invoice_address_header))
                            }
                            append("\n")
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(paymentUiState.addressText ?: "")
                            }
                        }
                        // The plain address slot is null for mixed groups, and the annotated
                        // invoice text goes in the next position instead.
                        DeliveryOrderGroupCard(Modifier, group, paymentUiState, false, null, annotatedString)
                    }
                }
            } else if (isFirstPartyPickup) {
                // First-party pickup draws the first-party group, then every mixed group with the
                // invoice block, then every third-party group with the marketplace address, all in
                // pickup mode.
                if (firstPartyGroup != null) {
                    DeliveryOrderGroupCard(Modifier, firstPartyGroup, paymentUiState, true)
                }
                if (mixedGroups != null) {
                    for (pickupGroup in mixedGroups) {
                        val pickupAnnotated = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(stringResource(R.string.invoice_address_header))
                            }
                            append("\n")
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(paymentUiState.addressText ?: "")
                            }
                        }
                        DeliveryOrderGroupCard(Modifier, pickupGroup, paymentUiState, true, null, pickupAnnotated)
                    }
                }
                if (thirdPartyGroups != null) {
                    for (group in thirdPartyGroups) {
                        val formattedAddress = paymentUiState.cartUiModel?.cart?.marketplaceDeliveryAddress
                            ?.toDisplayString()
                        DeliveryOrderGroupCard(
                            Modifier,
                            group,
                            paymentUiState,
                            true,
                            formattedAddress,
                            onSellerClick = onGiftCardDeleted,
                        )
                    }
                }
            } else if (isThirdPartyPickup) {
                // Third-party pickup draws the first-party group and the third-party groups, with
                // no mixed groups.
                if (firstPartyGroup != null) {
                    DeliveryOrderGroupCard(Modifier, firstPartyGroup, paymentUiState, true)
                }
                if (thirdPartyGroups != null) {
                    for (group in thirdPartyGroups) {
                        val formattedAddress = paymentUiState.cartUiModel?.cart?.marketplaceDeliveryAddress
                            ?.toDisplayString()
                        DeliveryOrderGroupCard(
                            Modifier,
                            group,
                            paymentUiState,
                            true,
                            formattedAddress,
                            onSellerClick = onGiftCardDeleted,
                        )
                    }
                }
            } else if (isMarketplacePickup) {
                // Marketplace pickup draws the first-party group and the mixed groups, with no
                // third-party groups.
                if (firstPartyGroup != null) {
                    DeliveryOrderGroupCard(Modifier, firstPartyGroup, paymentUiState, true)
                }
                if (mixedGroups != null) {
                    for (pickupGroup in mixedGroups) {
                        val pickupAnnotated = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(stringResource(R.string.invoice_address_header))
                            }
                            append("\n")
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(paymentUiState.addressText ?: "")
                            }
                        }
                        DeliveryOrderGroupCard(Modifier, pickupGroup, paymentUiState, true, null, pickupAnnotated)
                    }
                }
            } else if (isMixedPickup) {
                // Mixed pickup draws the mixed groups and then the third-party groups, with no
                // first-party group.
                if (mixedGroups != null) {
                    for (pickupGroup in mixedGroups) {
                        val pickupAnnotated = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(stringResource(R.string.invoice_address_header))
                            }
                            append("\n")
                            withStyle(
                                SpanStyle(
                                    color = OnBackground,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = Barlow,
                                )
                            ) {
                                append(paymentUiState.addressText ?: "")
                            }
                        }
                        DeliveryOrderGroupCard(Modifier, pickupGroup, paymentUiState, true, null, pickupAnnotated)
                    }
                }
                if (thirdPartyGroups != null) {
                    for (group in thirdPartyGroups) {
                        val formattedAddress = paymentUiState.cartUiModel?.cart?.marketplaceDeliveryAddress
                            ?.toDisplayString()
                        DeliveryOrderGroupCard(
                            Modifier,
                            group,
                            paymentUiState,
                            true,
                            formattedAddress,
                            onSellerClick = onGiftCardDeleted,
                        )
                    }
                }
            }

            val payWithPoints = paymentUiState.payWithPointsUiModel
            // The switch needs the feature enabled and both points and discount on its entry; if
            // any of them is missing the switch is not drawn.
            if (payWithPoints != null && payWithPoints.isEnabled) {
                val points = payWithPoints.entry?.points
                val discount = payWithPoints.entry?.discount
                if (points != null && discount != null) {
                    // The switch reads the cart, not local state: points count as used when
                    // cart.payWithPoints is above 0, and null counts as 0. Tapping sends the
                    // inverse, e.g. payWithPoints 0 gives pointsUsed false and the callback gets
                    // true; the switch only flips once a new cart arrives in the state.
                    val pointsUsed = (paymentUiState.cartUiModel?.cart?.payWithPoints ?: 0) > 0
                    FormSwitch(
                        pointsUsed,
                        stringResource(R.string.h8b_payment_points, points, discount.formatValue()),
                        null,
                        Modifier.padding(top = 16.dp).fillMaxWidth(),
                        { togglePayWithPoints(onNewsletterToggled, !pointsUsed) },
                    )
                }
            }

            val cartState = paymentUiState.cartUiModel
            // Everything from here down, pay button included, is drawn only when cartUiModel is
            // set; with no cart the page ends after the group cards and the points switch.
            if (cartState != null) {
                // The price summary is skipped when order entries are null or empty.
                if (!cartState.orderEntries.isNullOrEmpty()) {
                    // The tax info click sets the first flag to true; nothing in this class sets
                    // it back to false.
                    CartPriceDetailComposable(
                        Modifier
                            .padding(top = 32.dp)
                            .fillMaxWidth()
                            .border(1.dp, DividerColor, RoundedCornerShape(8.dp)),
                        16.dp,
                        cartState.itemCount,
                        cartState.subtotalText.orEmpty(),
                        cartState.cart?.totalPrice.formatValue(),
                        cartState.cart?.totalPriceWithTax.formatValue(),
                        cartState.savingsText,
                        cartState.cart?.freeDeliveryThresholdReached == true,
                        cartState.cart?.deliveryMode?.name,
                        cartState.promotions,
                        cartState.taxes,
                        price = cartState.cart?.deliveryCost,
                        onTaxInfoClick = { enableFirstFlag(firstFlagState) },
                        onDetailsClick = { runAction(onPendingItemScrolled) },
                    )
                }

                val redeemLoyaltyPoints = cartState.cart?.redeemLoyaltyPoints
                // Any nonzero value shows the redeem block, negatives included. Only entries with
                // hasRedeemPoints are listed, and the balance string is parsed to an Int, so
                // "1200" gives 1200 while a missing or non-numeric value such as "1,200" gives 0.
                if (redeemLoyaltyPoints != null) {
                    if (redeemLoyaltyPoints != 0) {
                        CartDigitalDetail(
                            Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .border(1.dp, DividerColor, RoundedCornerShape(8.dp)),
                            paymentUiState.cartUiModel?.orderEntries?.filter { it.hasRedeemPoints } ?: emptyList(),
                            paymentUiState.cartUiModel?.cart?.redeemLoyaltyPoints,
                            paymentUiState.user?.loyaltyInformation?.pointsBalance?.toIntOrNull() ?: 0,
                        )
                    }
                }

                val rewardLoyaltyPoints = paymentUiState.cartUiModel?.cart?.rewardLoyaltyPoints
                if (rewardLoyaltyPoints != null) {
                    // The reward box needs more than zero reward points and a user whose loyalty
                    // is true; loyalty == true already fails for a null user.
                    if (rewardLoyaltyPoints > 0 && paymentUiState.user != null && paymentUiState.user?.loyalty == true) {
                        Box(
                            Modifier
                                .padding(top = 16.dp)
                                .background(LoyaltyBackground, RoundedCornerShape(8.dp)),
                        ) { KVDigitalPointsComposable(rewardLoyaltyPoints.toString()) }
                    }
                }

                // The payment mode list is hidden entirely in the mixed marketplace scenario, and
                // the pay button's enabled check skips the selection rule for that same case.
                if (!isMixedMarketplace) {
                    val paymentOptions = paymentUiState.paymentModeList
                    // A null list hides header, options and divider; an empty list still draws the
                    // header and the divider with no options between them.
                    if (paymentOptions != null) {
                        Row(
                            modifier = Modifier.padding(top = 32.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = stringResource(R.string.payment_methods_title),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(
                                    color = OnBackground,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = Barlow,
                                    lineHeight = 30.sp,
                                ),
                            )
                            // Tapping the icon, without a ripple, sends the analytics message and
                            // opens the info dialog through onInfoClick.
                            Icon(
                                painter = painterResource(R.drawable.ic_info),
                                contentDescription = "info icon",
                                modifier = Modifier
                                    .padding(start = 4.dp, top = 4.dp)
                                    .noRippleClickable { openPaymentInfo(context, onInfoClick) },
                                tint = Color.Unspecified,
                            )
                        }
                        for (option in paymentOptions) {
                            // Each option row gets the cart's totalPrice, not the with-tax total
                            // shown at the top, plus the cart's gift card transactions; the three
                            // lambdas capture this loop's option.
                            renderPaymentMode(
                                Modifier.padding(top = 16.dp),
                                option,
                                cartState.cart?.totalPrice,
                                cartState.giftCardTransactions,
                                { selectPaymentOption(onPaymentOptionSelected, option) },
                                { enableSecondFlag(secondFlagState) },
                                { transaction -> removeGiftCard(onGiftCardRemoved, transaction) },
                            )
                        }
                        // ignoreHorizontalPadding(16.dp) lets the divider run past the column's
                        // 16dp side padding to the full width.
                        HorizontalDivider(
                            Modifier
                                .padding(top = 32.dp)
                                .fillMaxWidth()
                                .ignoreHorizontalPadding(16.dp),
                            1.dp,
                            DividerColor,
                        )
                    }
                }

                if (paymentUiState.showNewsletter) {
                    val consentType = ConsentType.NEWSLETTER
                    // A null consent set counts as unchecked. The new value passed up is the
                    // inverse of what is shown, so the switch follows the state only after the
                    // owner updates currentSelectedConsents.
                    val checked = paymentUiState.currentSelectedConsents?.contains(consentType) == true
                    FormSwitch(
                        checked,
                        stringResource(consentType.titleRes),
                        stringResource(consentType.descriptionRes),
                        Modifier.padding(top = 16.dp),
                        { changeNewsletterConsent(onConsentChanged, !checked) },
                    )
                    HorizontalDivider(Modifier.padding(top = 16.dp).fillMaxWidth(), 1.dp, DividerColor)
                }

                if (paymentUiState.showMemberNewsletter) {
                    val consentType = ConsentType.MEMBER_NEWSLETTER
                    // Same pattern as the newsletter switch, for the member newsletter consent,
                    // with its own type and switch.
                    val checked = paymentUiState.currentSelectedConsents?.contains(consentType) == true
                    FormSwitch(
                        checked,
                        stringResource(consentType.titleRes),
                        stringResource(consentType.descriptionRes),
                        Modifier.padding(top = 16.dp),
                        { changeMemberNewsletterConsent(onConsentChanged, !checked) },
                    )
                    HorizontalDivider(Modifier.padding(top = 16.dp).fillMaxWidth(), 1.dp, DividerColor)
                }

                // First-party-only and third-party-only get their own terms; every other case,
                // each pickup scenario included, uses the mixed terms, e.g. with only
                // isThirdPartyPickup true the mixed terms apply.
                val termsConsent = if (isFirstPartyOnly) {
                    ConsentType.FP_TERMS_AND_CONDITIONS
                } else if (isThirdPartyOnly) {
                    ConsentType.TP_TERMS_AND_CONDITIONS
                } else {
                    ConsentType.MIXED_TERMS_AND_CONDITIONS
                }
                // The terms row reports only the consent type, not a new value, so the owner of
                // the consent set decides whether the type is added or removed.
                PaymentTermsAndConditionsComposable(
                    Modifier.padding(top = 16.dp),
                    stringResource(termsConsent.titleRes),
                    stringResource(termsConsent.descriptionRes),
                    paymentUiState.currentSelectedConsents?.contains(termsConsent) == true,
                    { toggleConsent(onConsentToggled, termsConsent) },
                    onEmailChanged,
                )
                // Worked case: terms accepted, not mixed marketplace, options listed but none
                // selected gives a disabled button; a null paymentModeList also disables it
                // outside mixed marketplace, since any on null is treated as not true.
                PrimaryButton(
                    stringResource(R.string.pay_now),
                    TextStyle(
                        color = Color.White,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = Barlow,
                        lineHeight = 24.sp,
                    ),
                    Modifier.padding(top = 24.dp).fillMaxWidth(),
                    // A mode must be chosen too, where the list shows, and nothing may be loading.
                    enabled = paymentUiState.currentSelectedConsents?.contains(termsConsent) == true &&
                        (isMixedMarketplace || paymentUiState.paymentModeList?.any { it.isSelected } == true) &&
                        !paymentUiState.isLoading,
                    icon = painterResource(R.drawable.ic_payment_button),
                    onClick = onPaymentClick,
                )

                val uspItems = paymentUiState.uspItems
                // The selling-point list and the row of four 80dp badges are drawn only when
                // uspItems is set; the badges are spread with SpaceBetween.
                if (uspItems != null) {
                    UspItems(Modifier.padding(top = 32.dp), uspItems)
                    Row(
                        modifier = Modifier.padding(top = 32.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painterResource(R.drawable.ic_best_shop_1),
                            "best shop",
                            Modifier.size(80.dp),
                            tint = Color.Unspecified,
                        )
                        Icon(
                            painterResource(R.drawable.ic_best_shop_2),
                            "best shop",
                            Modifier.size(80.dp),
                            tint = Color.Unspecified,
                        )
                        Icon(
                            painterResource(R.drawable.ic_best_shop_3),
                            "best shop",
                            Modifier.size(80.dp),
                            tint = Color.Unspecified,
                        )
                        Icon(
                            painterResource(R.drawable.ic_best_shop_4),
                            "best shop",
                            Modifier.size(80.dp),
                            tint = Color.Unspecified,
                        )
                    }
                }
                // This fixed space ends the cart section, so it is only added when a cart is
                // present.
                Spacer(Modifier.height(52.dp))
            }
        }
    }

    companion object {
        /**
         * Passes the new value on unchanged; the payment body gives it the inverse of the current
         * points state.
         */
        private fun togglePayWithPoints(onToggled: (Boolean) -> Unit, checked: Boolean) {
            onToggled(checked)
        }

        /**
         * Runs the given action once, with no arguments.
         */
        private fun runAction(action: () -> Unit) {
            action()
        }

        /**
         * Only ever writes true, so reopening what this flag shows relies on the owner resetting
         * it.
         */
        private fun enableFirstFlag(state: MutableState<Boolean>) {
            state.value = true
        }

        /**
         * Reports an INFORMATION message with the source "page" to AnalyticsTracker before the
         * dialog callback runs. The tracked text and the dialog title come from the same string
         * resource, the message from a second one and the button from a third.
         */
        private fun openPaymentInfo(context: Context, onInfoClick: (FormStepAction) -> Unit) {
            AnalyticsTracker.track(
                PaymentScreenRemoteMessage(
                    context.getString(R.string.error_saved_cc_expired),
                    MessageType.INFORMATION,
                    "page",
                )
            )
            val title = context.getString(R.string.error_saved_cc_expired)
            val message = context.getString(R.string.error_saved_cc_expired_title)
            val buttonText = context.getString(R.string.button_continue)
            // Only the button text is set; any other FormStepAction fields keep their
            // defaults.
            onInfoClick(FormStepAction(title, message, buttonText = buttonText))
        }

        /**
         * Forwards the tapped option as is; which option ends up selected is decided by the owner
         * of the payment state.
         */
        private fun selectPaymentOption(onPaymentOptionSelected: (PaymentOption) -> Unit, option: PaymentOption) {
            onPaymentOptionSelected(option)
        }

        /**
         * Only ever writes true, from the payment mode row's second callback; this class never
         * clears it.
         */
        private fun enableSecondFlag(state: MutableState<Boolean>) {
            state.value = true
        }

        /**
         * A transaction without a card number is dropped and no callback runs; otherwise a
         * GiftCard is built from the number, with the pin passed on unchanged.
         */
        private fun removeGiftCard(onGiftCardRemoved: (GiftCard) -> Unit, transaction: GiftCardTransaction) {
            val number = transaction.cardNumber
            if (number != null) {
                onGiftCardRemoved(GiftCard(cardNumber = number, cardPin = transaction.cardPin))
            }
        }

        /**
         * The type is fixed to the newsletter consent, so the lambda only has to supply the new
         * checked value.
         */
        private fun changeNewsletterConsent(onConsentChanged: (ConsentType, Boolean) -> Unit, checked: Boolean) {
            onConsentChanged(ConsentType.NEWSLETTER, checked)
        }

        /**
         * The type is fixed to the member newsletter consent, with the same contract as the
         * newsletter helper.
         */
        private fun changeMemberNewsletterConsent(onConsentChanged: (ConsentType, Boolean) -> Unit, checked: Boolean) {
            onConsentChanged(ConsentType.MEMBER_NEWSLETTER, checked)
        }

        /**
         * Forwards only the type, leaving the new checked state to the callback's owner.
         */
        private fun toggleConsent(onConsentToggled: (ConsentType) -> Unit, type: ConsentType) {
            onConsentToggled(type)
        }
    }
}
