/*
 * Renders the checkout screen that lists online cart entries together with an order summary,
 * letting the user change quantities, delete or restore entries, add entries to the wishlist and
 * move on to payment. The single composable reads MissingOffersUiState and WishListUiState and
 * passes every user action back out through callbacks, so it never changes that state itself. Only
 * two values are held locally: whether an information bottom sheet is open and the text it shows.
 * The list fills the space above the summary, while a restore button and a loading overlay are
 * layered over the content according to flags in the state.
 */
package checkout

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import app.ui.common.PrimaryButton
import app.uimodel.OrderEntryUiModel
import app.cart.CartListComposable
import app.cart.CartUiState
import app.cart.CartType
import components.ErrorDialog
import components.InfoBottomSheet
import components.LoadingIndicator
import app.ui.utils.clickableRippleEffect
import cart.OnlineCartSummaryComposable
import theme.AppBarBackground
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import theme.SurfaceColor
import theme.TextPrimary
import modifiers.itemClickable
import app.wishlist.ui.WishListUiState

/**
 * State flows in through uiState and wishListUiState, and events flow out through the callbacks;
 * the caller has to update uiState, for example clearing checkoutError after onErrorConsumed,
 * before the screen changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MissingPromotionComposable(
	modifier: Modifier = Modifier,
	uiState: MissingOffersUiState,
	wishListUiState: WishListUiState,
	isPreview: Boolean = false,
	onQuantitySelected: (OrderEntryUiModel, Int, Int) -> Unit,
	onDeleteOnlineEntry: (OrderEntryUiModel, Int) -> Unit,
	onRestoreEntry: () -> Unit,
	onAddToWishlist: (OrderEntryUiModel) -> Unit,
	onMissingPromotionClick: (String) -> Unit,
	onBack: () -> Unit,
	onGoToPayment: () -> Unit,
	onErrorConsumed: () -> Unit,
) {
	// Local UI state for the bottom sheet; it is remembered across recompositions but not saved
	// across configuration changes.
	var showPromotions by remember { mutableStateOf(false) }
	var promotionText by remember { mutableStateOf("") }

	// The bottom sheet is placed inside this Box after the Scaffold, so it is drawn on top of the
	// whole screen, including the top bar.
	Box(modifier = modifier.background(Color.White)) {
		Scaffold(
			modifier = Modifier.background(Color.White).fillMaxSize(),
			topBar = {
				Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
					CenterAlignedTopAppBar(
						title = {},
						modifier = Modifier.background(Color.White),
						navigationIcon = {
							Icon(
								painter = painterResource(2131165571),
								contentDescription = "back icon",
								modifier = Modifier
									.padding(start = 16.dp)
									.clip(CircleShape)
									.clickableRippleEffect { onBack() },
								tint = Color.Unspecified,
							)
						},
						actions = {
							if (uiState.showCloseAction) {
								// Shown only when showCloseAction is true; tapping the text or the
								// icon calls onGoToPayment, not onBack.
								Row(
									modifier = Modifier.itemClickable { onGoToPayment() },
									verticalAlignment = Alignment.CenterVertically,
								) {
									Text(
										text = stringResource(2131952199),
										modifier = Modifier.padding(end = 4.dp),
										style = TextStyle(
											color = TextPrimary,
											fontSize = 16.sp,
											fontWeight = FontWeight.Bold,
											fontFamily = AppFontFamily,
											lineHeight = 20.sp,
										),
									)
									Icon(
										painter = painterResource(2131165584),
										contentDescription = "close icon",
										modifier = Modifier
											.padding(top = 4.dp, end = 16.dp)
											.size(16.dp),
										tint = Color.Unspecified,
									)
								}
							}
						},
						colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = AppBarBackground),
					)
					// These header texts and the divider sit in the topBar slot, so they stay
					// fixed while the entry list scrolls beneath them.
					Text(
						text = stringResource(2131952568),
						modifier = Modifier.padding(horizontal = 16.dp),
						style = TextStyle(
							color = TextPrimary,
							fontSize = 24.sp,
							fontWeight = FontWeight(700),
							fontFamily = AppFontFamily,
							lineHeight = 30.sp,
						),
					)
					Text(
						text = stringResource(2131952567),
						modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
						style = TextStyle(
							color = TextPrimary,
							fontSize = 16.sp,
							fontWeight = FontWeight(700),
							fontFamily = AppFontFamily,
							lineHeight = 20.sp,
						),
					)
					HorizontalDivider(
						modifier = Modifier.padding(top = 16.dp),
						thickness = 1.dp,
						color = DividerColor,
					)
				}
			},
			content = { innerPadding ->
				ConstraintLayout(
					modifier = Modifier
						.fillMaxSize()
						.padding(top = innerPadding.calculateTopPadding())
						.background(Color.White),
				) {
					// spareRef is created with the others but is never given constraints here.
					val (entriesRef, summaryRef, restoreButtonRef, loadingRef, spareRef) = createRefs()
					// Remembered inside the content lambda so the list keeps its scroll position
					// across recompositions of this screen.
					val listState = rememberLazyListState()

					// A fresh default CartUiState is passed alongside uiState, with
					// CartType.ONLINE; callbacks this screen does not use are passed as empty
					// lambdas, so those actions have no effect here.
					CartListComposable(
						Modifier.constrainAs(entriesRef) {
							top.linkTo(parent.top)
							// The list ends at the top of the summary, so when the summary grows
							// taller, the list area shrinks and does not slide underneath it.
							bottom.linkTo(summaryRef.top)
							start.linkTo(parent.start)
							end.linkTo(parent.end)
							width = Dimension.fillToConstraints
							height = Dimension.fillToConstraints
						},
						true,
						listState,
						CartUiState(),
						uiState,
						wishListUiState,
						CartType.ONLINE,
						isPreview,
						onDeleteOfflineEntry = {},
						onDeleteOnlineEntry = { entry, quantity -> onDeleteOnlineEntry(entry, quantity) },
						onQuantitySelected = onQuantitySelected,
						onShowQuantityDialog = {
							showPromotions = true
							promotionText = it
						},
						onCheck = { _, _ -> },
						onMarketplaceInfoClick = {},
						onAddToWishlist = onAddToWishlist,
						onAddSuperDealProductToCart = { _, _ -> },
						onMissingPromotionClick = onMissingPromotionClick,
						onGoToCheckout = {},
						onFastlaneInfoClick = {},
						onProductClick = {},
						onShowProductRemoveModal = { _, _ -> },
						onSearch = {},
					)

					// With a null cartState, the summary shows an item count of 0 and empty price
					// strings, while discountText stays null; totalPriceWithTax and amountToPay
					// both come from totalPrice.
					OnlineCartSummaryComposable(
						modifier = Modifier
							.background(SurfaceColor)
							.constrainAs(summaryRef) {
								start.linkTo(parent.start)
								end.linkTo(parent.end)
								bottom.linkTo(parent.bottom)
								width = Dimension.fillToConstraints
								height = Dimension.wrapContent
							}
							.padding(16.dp),
						uspItemsList = emptyList(),
						itemCount = uiState.cartState?.itemCount ?: 0,
						totalPriceWithTax = uiState.cartState?.totalPrice ?: "",
						amountToPay = uiState.cartState?.totalPrice ?: "",
						subTotal = uiState.cartState?.subtotalText ?: "",
						discountText = uiState.cartState?.savingsText,
						appliedPromotions = uiState.cartState?.promotions.orEmpty(),
						isTaxExpanded = true,
						isDetailsExpanded = true,
					) {
						// The summary button behaves opposite to the top bar action: when
						// showCloseAction is true it goes back, otherwise it goes to payment.
						if (uiState.showCloseAction) {
							onBack()
						} else {
							onGoToPayment()
						}
					}

					// The restore button is anchored to the top of the summary and overlaps the
					// bottom of the list. For a button 60 px tall, it slides in over 300 ms from
					// 30 px below its resting place and slides out over 600 ms toward 240 px below
					// it.
					AnimatedVisibility(
						visible = uiState.isDeleting,
						modifier = Modifier.constrainAs(restoreButtonRef) {
							start.linkTo(parent.start)
							end.linkTo(parent.end)
							bottom.linkTo(summaryRef.top)
						},
						enter = slideInVertically(animationSpec = tween(300)) { it / 2 },
						exit = slideOutVertically(animationSpec = tween(600)) { it * 4 },
					) {
						PrimaryButton(
							modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
							text = stringResource(2131952208),
							style = TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = AppFontFamily),
							onClick = { onRestoreEntry() },
						)
					}

					// Semi-transparent overlay with a progress indicator, only shown while loading
					Box(
						modifier = Modifier
							.constrainAs(loadingRef) {
								top.linkTo(parent.top)
								bottom.linkTo(parent.bottom)
								start.linkTo(parent.start)
								end.linkTo(parent.end)
								width = Dimension.fillToConstraints
								height = Dimension.fillToConstraints
								// The overlay is declared last, so while isLoading is true it
								// covers the list, the summary and the restore button. With
								// Visibility.Gone it takes no space and blocks nothing.
								visibility = if (uiState.isLoading) Visibility.Visible else Visibility.Gone
							}
							.background(SurfaceColor.copy(alpha = 0.5f)),
						contentAlignment = Alignment.Center,
					) {
						// It is centred through the Box's contentAlignment.
						LoadingIndicator()
					}
				}
			},
		)

		// Dismissing the sheet only sets showPromotions back to false; promotionText keeps its
		// last value until the list reports a new one.
		InfoBottomSheet(
			text = promotionText,
			isVisible = showPromotions,
			onDismiss = { showPromotions = false },
		)
	}

	// The dialog sits outside the Box and is shown for as long as checkoutError is non-null, so it
	// only closes once the caller clears the error after onErrorConsumed. A null message is shown
	// as an empty string.
	if (uiState.checkoutError != null) {
		ErrorDialog(
			title = stringResource(2131951851),
			message = uiState.checkoutError.message ?: "",
			buttonText = stringResource(2131951852),
			dismiss = { onErrorConsumed() },
		)
	}
}
