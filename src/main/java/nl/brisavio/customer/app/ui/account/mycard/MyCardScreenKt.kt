/*
 * Builds the loyalty-card account screen in Jetpack Compose, plus two bottom sheets that the
 * screen's callbacks open. MyCardScreen reads a MyCardUiState and shows either the member card
 * (UserCardComponent) or a join banner, followed by an add-card tile. CardScanDialog shows a
 * different sheet body for each RequestState: opt-in, camera, manual entry, activating and
 * activated. It reports scans, entered card numbers and state changes upward through callbacks,
 * and never changes the state itself. ClubUSPComponent lists club advantages in a second sheet. In
 * both sheets the hide animation finishes before the caller's dismiss and navigation callbacks
 * run.
 */
package nl.brisavio.customer.app.ui.account.mycard

import activation.CardActivation
import advantages.Advantage
import advantages.AdvantagesList
import analytics.AnalyticsTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.ui.common.KVButton
import components.KVModalBottomSheet
import app.ui.common.KVOfflineModeScreen
import app.ui.common.KVToolbarLarge
import app.ui.common.Loading
import app.ui.common.AccountLoyaltyCard
import app.enrollment.BecomeMemberState
import app.enrollment.RequestState
import events.AnalyticsEvent
import kotlinx.coroutines.launch
import manualinput.ManualCardInput
import modifiers.safeClickable
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.ui.account.mycard.MyCardViewModel.MyCardUiState
import offline.OfflineScreen
import scanner.CardScanner
import theme.AccentColor
import theme.ButtonFontFamily
import app.ui.theme.ButtonTextColor
import theme.CardBackground
import theme.ClubSheetBackground
import app.ui.theme.DefaultFontFamily
import theme.ScannerSheetBackground
import theme.ScannerSubtitleColor
import theme.SheetBackground
import theme.SheetSubtitleColor
import theme.TextPrimary

/**
 * Stateless screen: all data comes from myCardUiState and every action goes out through a
 * callback, so the caller owns navigation and dialog visibility. The modifier parameter is applied
 * to the inner Column, not to the Scaffold, which always fills the screen.
 */
@Composable
fun MyCardScreen(
    modifier: Modifier = Modifier,
    myCardUiState: MyCardUiState,
    onBack: () -> Unit,
    onShowBrisavioClubDialog: () -> Unit,
    onScanCardDialog: () -> Unit,
    onJoinKVClub: () -> Unit,
) {
    // Online content adds only innerPadding's top inset, plus 16dp, to its own padding. Offline
    // content applies the whole innerPadding, so the two branches are inset differently below the
    // large toolbar.
    Scaffold(
        modifier =
            Modifier.fillMaxSize(),
        topBar = {
            KVToolbarLarge(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(id = R.string.my_card_title),
                onBack = onBack,
            )
        },
        content = { innerPadding ->
            KVOfflineModeScreen(
                onlineContent = {
                    Column(
                        modifier =
                            modifier.padding(
                                start = 16.dp,
                                top = innerPadding.calculateTopPadding() + 16.dp,
                                end = 16.dp,
                                bottom = 16.dp,
                            ),
                    ) {
                        // A null user leaves the Column empty, hiding the card, the banner and the
                        // add-card tile alike. Only loyalty == true counts as a member, so a null
                        // loyalty flag shows the join banner.
                        myCardUiState.user?.let { user ->
                            if (user.loyalty == true) {
                                // Null card number and null points balance both become empty
                                // strings. UserCardComponent later renders an empty balance as
                                // "0", so a missing loyaltyInformation shows zero points, not a
                                // blank.
                                UserCardComponent(
                                    modifier = Modifier.fillMaxWidth(),
                                    cardNumber = myCardUiState.cardNumber ?: "",
                                    userPoints = user.loyaltyInformation?.pointsBalance ?: "",
                                    isLoading = myCardUiState.isLoading,
                                    onShowBrisavioClubDialog = onShowBrisavioClubDialog,
                                )
                            } else {
                                // Only non-members see this banner, and the add-card tile below is
                                // still shown to them.
                                JoinKVClubBannerComponent(onJoinKVClub = onJoinKVClub)
                            }
                            // The add-card tile appears for members and non-members alike. Its
                            // click behaviour is supplied here by the caller's modifier chain,
                            // which opens the scan dialog through onScanCardDialog.
                            RegisterCardComponent(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(top = 16.dp)
                                        .safeClickable { onScanCardDialog() }
                                        .clip(RoundedCornerShape(16.dp)),
                            )
                        }
                    }
                },
                offlineContent = {
                    OfflineScreen(
                        Modifier
                            .padding(innerPadding)
                            .fillMaxSize(),
                        null,
                    )
                },
            )
        },
    )
}

// Add Card
@Composable
fun RegisterCardComponent(modifier: Modifier = Modifier) {
    // The card itself handles no input. Click, width and top padding all come from the modifier
    // passed in, so the tile does nothing unless the caller adds a click handler, as MyCardScreen
    // does.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        // The row holds only the plus icon, with no text.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_plus),
                contentDescription = null,
            )
        }
    }
}

// User card
@Composable
fun UserCardComponent(
    modifier: Modifier = Modifier,
    cardNumber: String,
    userPoints: String,
    isLoading: Boolean = false,
    onShowBrisavioClubDialog: () -> Unit,
) {
    // ConstraintLayout is used so the loading overlay can be stacked on top of the content with
    // the same bounds. The layout is at least 376dp tall, and the background is drawn with the
    // same 16dp rounded shape used for clipping.
    ConstraintLayout(
        modifier =
            modifier
                .heightIn(min = 376.dp)
                .background(CardBackground, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp)),
    ) {
        // Both references are created on every composition, but the loading reference is only
        // constrained while isLoading is true.
        val (content, loading) = createRefs()
        // Linking all four edges to the parent centres the content inside the layout when the
        // 376dp minimum is taller than the content.
        Column(
            modifier =
                Modifier.constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
        ) {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
            ) {
                // weight(1f) gives the title and card number all the width the 50dp logo does not
                // use. The extra end padding keeps the text off the logo.
                Column(
                    modifier =
                        Modifier
                            .weight(1f)
                            .padding(end = 16.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.my_card_card_title),
                        style =
                            TextStyle(
                                color = Color.White,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = DefaultFontFamily,
                                textAlign = TextAlign.Center,
                                lineHeight = 24.sp,
                            ),
                    )
                    // Shows the card number exactly as given. An empty string from MyCardScreen
                    // leaves this line blank, with no placeholder.
                    Text(
                        text = cardNumber,
                        style =
                            TextStyle(
                                color = Color.White,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = DefaultFontFamily,
                                textAlign = TextAlign.Center,
                                lineHeight = 24.sp,
                            ),
                    )
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_logo),
                    contentDescription = "logo",
                    modifier = Modifier.size(50.dp),
                    tint = Color.Unspecified,
                )
            }
            // Receives the same card number as the text above, positioned under the header row
            // with 16dp side and top padding.
            AccountLoyaltyCard(
                cardNumber,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                true,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Takes the width left over after the 112dp activate-card image at the end of this
                // row.
                Column(
                    modifier =
                        Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    // Two styles in one Text: the number in 24sp extra-bold, then a space and the
                    // localized points word in 21sp. For example, userPoints "120" renders as a
                    // large "120" followed by the points label.
                    Text(
                        text =
                            buildAnnotatedString {
                                withStyle(
                                    SpanStyle(
                                        color = Color.White,
                                        fontSize = 24.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        fontFamily = DefaultFontFamily,
                                    ),
                                ) {
                                    // An empty balance is shown as zero points
                                    append(userPoints.ifEmpty { "0" })
                                }
                                append(" ")
                                withStyle(
                                    SpanStyle(
                                        color = Color.White,
                                        fontSize = 21.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = DefaultFontFamily,
                                    ),
                                ) {
                                    append(stringResource(id = R.string.points))
                                }
                            },
                    )
                    Text(
                        text = stringResource(id = R.string.my_card_points_info),
                        style =
                            TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = DefaultFontFamily,
                                lineHeight = 20.sp,
                            ),
                    )
                    // This button is the screen's only way into the club info dialog: clicking it
                    // calls onShowBrisavioClubDialog, which the caller uses to open
                    // ClubUSPComponent.
                    KVButton(
                        text = stringResource(id = R.string.my_card_points_more_info),
                        textStyle =
                            TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = DefaultFontFamily,
                                lineHeight = 20.sp,
                            ),
                        modifier = Modifier.padding(top = 12.dp),
                        backgroundColor = AccentColor,
                        onClick = onShowBrisavioClubDialog,
                    )
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_activate_card),
                    contentDescription = "activate card image",
                    modifier = Modifier.size(112.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        // The overlay is only composed while loading. The content stays composed beneath it, so
        // the card number and points stay visible through the half-transparent white layer.
        if (isLoading) {
            Loading(
                modifier =
                    Modifier
                        .constrainAs(loading) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                            // Both fillToConstraints dimensions stretch the overlay to the
                            // parent's full width and height, so it covers the whole card,
                            // including the 376dp minimum area.
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        }
                        .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
                        .clip(RoundedCornerShape(16.dp)),
            )
        }
    }
}

// Scan Dialog
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardScanDialog(
    modifier: Modifier = Modifier,
    uiState: BecomeMemberState,
    onDismiss: () -> Unit,
    onScanDone: (String) -> Unit,
    onChangeEnrollment: (RequestState) -> Unit,
    onCardAdded: (String) -> Unit,
    onEnrollmentDone: () -> Unit,
    onClearErrors: () -> Unit,
) {
    // Runs once when the dialog enters composition, not on recomposition. It resets the enrollment
    // to CAMERA, so each opening starts at the scanner whatever request state the previous session
    // left behind.
    LaunchedEffect(Unit) {
        onChangeEnrollment(RequestState.CAMERA)
    }
    // Records whether the last body shown was manual entry. The CAMERA and MANUAL branches below
    // set it during composition. The auto-dismiss effect reads it, so an activation that follows
    // manual input keeps the sheet open until the user closes it.
    var isManualInput by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Rejecting PartiallyExpanded, together with skipPartiallyExpanded, keeps the sheet either
    // fully expanded or hidden.
    val dismissSheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.PartiallyExpanded },
        )
    // A card activated from the camera closes the dialog by itself
    LaunchedEffect(uiState.request) {
        // Re-evaluated each time the request changes. Only the transition into ACTIVATED while
        // isManualInput is false triggers the hide.
        if (uiState.request == RequestState.ACTIVATED && !isManualInput) {
            // Hide animates first, and onDismiss runs only if the sheet really ended up invisible.
            // If the hide is interrupted and the sheet stays visible, onDismiss is skipped. This
            // path does not call onEnrollmentDone.
            scope.launch { dismissSheetState.hide() }.invokeOnCompletion {
                if (!dismissSheetState.isVisible) {
                    onDismiss()
                }
            }
        }
    }
    // The close button is hidden only while ACTIVATING. It is shown in every other state.
    KVModalBottomSheet(
        sheetState = dismissSheetState,
        showCloseButton = uiState.request != RequestState.ACTIVATING,
        containerColor =
            when (uiState.request) {
                // Only the camera state uses the scanner colours, here and for the subtitle below.
                // Every other state falls back to the default sheet colours.
                RequestState.CAMERA -> ScannerSheetBackground
                else -> SheetBackground
            },
        image = painterResource(id = R.drawable.ic_card_scan),
        subtitleColor =
            when (uiState.request) {
                RequestState.CAMERA -> ScannerSubtitleColor
                else -> SheetSubtitleColor
            },
        subtitle =
            when (uiState.request) {
                // The current cardNumberInput appears as the subtitle only while scanning. Every
                // other state passes null.
                RequestState.CAMERA -> uiState.cardNumberInput
                else -> null
            },
        onBack =
            when (uiState.request) {
                // A back action exists only in MANUAL, and it returns to CAMERA. Every other state
                // passes null.
                RequestState.MANUAL -> {
                    { onChangeEnrollment(RequestState.CAMERA) }
                }
                else -> null
            },
        headerContent =
            when (uiState.request) {
                // OPT_IN is the only state with header content, a title text. Its body below is
                // empty.
                RequestState.OPT_IN -> {
                    {
                        Text(text = stringResource(id = R.string.card_scan_opt_in_title))
                    }
                }
                else -> null
            },
        fullHeight = true,
        onDismissRequest = {
            if (uiState.request == RequestState.ACTIVATED) {
                // onEnrollmentDone runs only when the user dismisses the sheet while the request
                // is ACTIVATED. onDismiss follows in every state.
                onEnrollmentDone()
            }
            onDismiss()
        },
    ) { modifier, _ ->
        when (uiState.request) {
            RequestState.OPT_IN -> {}
            // Switching to the camera clears the manual flag, so a later ACTIVATED from here
            // closes the sheet automatically.
            RequestState.CAMERA -> {
                isManualInput = false
                // Passes the current input, onScanDone for results, a switch to MANUAL, and
                // onClearErrors, so the scanner itself changes no state.
                CardScanner(
                    modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    uiState.cardNumberInput,
                    onScanDone,
                    { onChangeEnrollment(RequestState.MANUAL) },
                    onClearErrors,
                )
            }
            RequestState.MANUAL -> {
                // Marks manual entry, which stops the ACTIVATED effect from closing the sheet
                // automatically.
                isManualInput = true
                ManualCardInput(
                    modifier = modifier.padding(bottom = 16.dp),
                    cardNumber = uiState.cardNumberInput,
                    onCardAdded = onCardAdded,
                    onClearErrors = onClearErrors,
                )
            }
            // ACTIVATING and ACTIVATED share one body composable and differ only in the boolean
            // passed.
            RequestState.ACTIVATING -> CardActivation(true, modifier)
            RequestState.ACTIVATED -> CardActivation(false, modifier)
        }
    }
}

// Usp / Info dialog
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClubUSPComponent(
    advantages: List<Advantage>,
    onDismiss: () -> Unit,
    onGoToMyKv: () -> Unit,
) {
    // The benefits-shown event is tracked once each time the sheet enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(AnalyticsEvent.ClubBenefitsShown())
    }
    val scope = rememberCoroutineScope()
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.PartiallyExpanded },
        )
    // Unlike the scan dialog, this sheet is not requested at full height. It wraps its content,
    // and the Column inside scrolls when the advantages do not fit.
    KVModalBottomSheet(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        sheetState = sheetState,
        image = painterResource(id = R.drawable.ic_card_scan_usp),
        containerColor = ClubSheetBackground,
        showCloseButton = true,
        onDismissRequest = onDismiss,
    ) { modifier, _ ->
        Column(
            modifier =
                modifier
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 32.dp),
        ) {
            Icon(
                painter = painterResource(id = R.drawable.bg_club_usp_top),
                contentDescription = "top image",
                tint = Color.Unspecified,
            )
            // This text stands in for a title: AdvantagesList is told below not to show its own.
            Text(
                text = stringResource(id = R.string.club_usp_title),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                style =
                    TextStyle(
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DefaultFontFamily,
                        lineHeight = 20.sp,
                    ),
            )
            // The trailing lambda handles the list's button, which uses the go_to_my_kv label.
            AdvantagesList(
                Modifier,
                advantages,
                showTitle = false,
                buttonText = R.string.go_to_my_kv,
            ) {
                // The hide animation finishes before onGoToMyKv, and then onDismiss is called.
                // Both are skipped if the sheet is still visible afterwards.
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onGoToMyKv()
                        onDismiss()
                    }
                }
            }
        }
    }
}

/**
 * The non-member banner: an image, a 32sp bold title and a join button. It holds no state, and its
 * only output is onJoinKVClub.
 */
@Composable
fun JoinKVClubBannerComponent(
    modifier: Modifier = Modifier,
    onJoinKVClub: () -> Unit,
) {
    Column(
        modifier =
            modifier,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.bg_banner_join_club),
            contentDescription = "top banner",
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(id = R.string.join_kv_club_banner_title),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style =
                TextStyle(
                    color = TextPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DefaultFontFamily,
                    lineHeight = 38.sp,
                ),
        )
        // A 40dp minimum-height button with a 16dp chevron at the end. Its click is wrapped in a
        // lambda that calls onJoinKVClub.
        KVButton(
            text = stringResource(id = R.string.kv_club_join_button),
            textStyle =
                TextStyle(
                    color = ButtonTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = ButtonFontFamily,
                ),
            minHeight = 40.dp,
            endIconSize = 16.dp,
            endIcon = painterResource(id = R.drawable.ic_chevron_right),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            onClick = { onJoinKVClub() },
        )
    }
}
