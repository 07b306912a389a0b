/*
 * Builds the account screen and its parts in Jetpack Compose. MyAccountScreen picks the member
 * view when the user is logged in and loyalty is not false, and shows MyAccountNoMemberComposable
 * otherwise. The no-member view stacks a club logo, an overlapping mascot and speech bubble, a
 * bind-card row and a chain of advantage cards built by ClubAdvantagesComposable; with
 * showTorteNiaSheet set it shows the baby club variant instead. Remembered booleans drive the
 * shared login bottom sheet and the join sheet. Every click made without a user opens the login
 * sheet instead of running its callback.
 */
package app.ui.myaccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension
import com.gartetra.asw.consumer2.network.model.user.User
import app.R
import app.login.LoginBottomSheetDialog
import app.myaccount.components.MyAccountMemberComposable
import app.page.Page
import app.ui.tortenia.TorteNiaCard
import app.ui.common.PrimaryButton
import app.ui.lantavik.MyKvAccountState
import app.ui.lantavik.MyKvAdvantageBase
import app.ui.lantavik.OfferState
import app.ui.form.FormStepUseCase
import app.ui.system.StatusBarColor
import app.ui.theme.AppFontFamily
import app.ui.theme.BackgroundLight
import app.ui.theme.BorderGrey
import theme.HeaderBackground
import app.ui.theme.TextDark
import app.ui.topbar.MyAccountTopBar
import tooltip.noRippleClickable
import tortenia.TorteNiaJoinState
import tortenia.join.TorteNiaJoinSheet
import analytics.AnalyticsTracker
import tracking.ItemAction

// MARK: - CardScanComposable
@Composable
fun CardScanComposable(modifier: Modifier = Modifier) {
    // The negative spacing of -32dp, with end alignment, pulls the speech card 32dp over the
    // mascot. The mascot's zIndex of 2 against the card's 1 draws the mascot on top where they
    // overlap.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy((-32).dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mascot has a fixed 128dp by 144dp size and is cropped to fill it. The zero offset
        // does not move it.
        Image(
            painter = painterResource(R.drawable.mascot_2),
            contentDescription = "koko mascotte 2",
            modifier = Modifier.offset(0.dp, 0.dp).height(144.dp).width(128.dp).zIndex(2f),
            contentScale = ContentScale.Crop,
        )
        // The Box stacks the speech bubble tip image over the card. The tip's zIndex of 2 and 4dp
        // top padding keep it drawn above the card's top edge.
        Box {
            // wrapContentHeight lets the card grow with the speech text. The 16dp side padding is
            // applied inside the zIndex ordering, so it does not change which layer wins.
            Card(
                modifier = Modifier.wrapContentHeight().padding(start = 16.dp, end = 16.dp).zIndex(1f),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                // The speech text has no padding of its own, so it sits directly against the
                // card's rounded edges.
                Text(text = stringResource(R.string.speech), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            Image(
                painter = painterResource(R.drawable.speechbubble_top),
                contentDescription = "speech",
                modifier = Modifier.padding(top = 4.dp).zIndex(2f),
            )
        }
    }
}

// MARK: - ClubAdvantagesComposable
@Composable
fun ClubAdvantagesComposable(
    modifier: Modifier = Modifier,
    advantages: List<MyKvAdvantageBase>,
    title: String? = null,
    subtitle: String? = null,
    isMember: Boolean = true,
    showLoyalty: Boolean = false,
    endIconRes: Int = if (showLoyalty) R.string.become_member_baby_club else R.string.become_member,
    onBecomeMemberClick: () -> Unit
) {
    // The 16dp side padding is shared by the header, the advantage chain and the button, so all of
    // them line up on the same edges.
    Column(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
    ) {
        // A ConstraintLayout lets each advantage card be placed relative to the arrow under the
        // previous card. A plain Column cannot express the negative overlaps this needs.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // These header refs are created even when isMember is false and the header is not
            // composed. Only index 0 of the chain anchors to headerArrowRef, and index 0 is drawn
            // only for members.
            val (titleRef, subtitleRef, headerArrowRef) = createRefs()
            if (isMember) {
                // A null title falls back to the default club advantages title, so callers only
                // pass a title to override it.
                Text(
                    text = title ?: stringResource(R.string.club_advantages_title),
                    modifier = Modifier.constrainAs(titleRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                    style = TextStyle(
                        color = TextDark,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily,
                        lineHeight = 24.sp,
                    ),
                )
                Text(
                    text = subtitle ?: stringResource(R.string.club_advantages_subtitle),
                    modifier = Modifier
                        .constrainAs(subtitleRef) {
                            top.linkTo(titleRef.bottom)
                            start.linkTo(parent.start)
                            // With showLoyalty the header arrow sits on the right, so the subtitle
                            // stops at the arrow's start. Otherwise it spans to the parent end.
                            // fillToConstraints, together with two lines and ellipsis, keeps long
                            // subtitles inside that width.
                            end.linkTo(if (showLoyalty) headerArrowRef.start else parent.end)
                            width = Dimension.fillToConstraints
                        }
                        .padding(top = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = TextDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
                Image(
                    painter = painterResource(R.drawable.right_navigation),
                    contentDescription = "right_navigation",
                    modifier = Modifier
                        .constrainAs(headerArrowRef) {
                            top.linkTo(subtitleRef.bottom)
                            // The header arrow goes under the subtitle, flush right for the
                            // loyalty layout and flush left otherwise. That is where the first
                            // advantage card hangs from.
                            if (showLoyalty) end.linkTo(parent.end) else start.linkTo(parent.start)
                        }
                        .height(52.dp),
                )
            }

            // The advantages form a chain: each card hangs below the arrow of the previous one.
            val (item1Ref, arrow1Ref, item2Ref, arrow2Ref, item3Ref, arrow3Ref, item4Ref, arrow4Ref, item5Ref) =
                createRefs()
            // Each advantage gets an item ref and, for most positions, an arrow ref. The choice
            // depends only on its index, so the order of the list decides the zigzag of arrows.
            advantages.forEachIndexed { index, advantage ->
                if (isMember || index != 0) {
                    // Every card after the first is pulled up 16dp so it tucks under the arrow of
                    // the card before it. Only index 0 overrides this with a positive 8dp gap
                    // below the header arrow.
                    var topMargin = (-16).dp
                    val anchor: ConstraintLayoutBaseScope.HorizontalAnchor
                    val arrowPainter: Painter?
                    val itemRef: ConstrainedLayoutReference
                    val arrowRef: ConstrainedLayoutReference?
                    when (index) {
                        0 -> {
                            anchor = headerArrowRef.bottom
                            topMargin = 8.dp
                            arrowPainter = painterResource(R.drawable.right_navigation_mirrored)
                            itemRef = item1Ref
                            arrowRef = arrow1Ref
                        }
                        1 -> {
                            anchor = arrow1Ref.bottom
                            arrowPainter = painterResource(R.drawable.right_navigation)
                            itemRef = item2Ref
                            arrowRef = arrow2Ref
                        }
                        2 -> {
                            anchor = arrow2Ref.bottom
                            // The arrow is dropped when this is the last item. For example, with 3
                            // advantages, index 2 gives 2 + 1 == 3, so no arrow is drawn after the
                            // third card. With 4 or more, a mirrored arrow follows it.
                            arrowPainter = if (index + 1 == advantages.size) {
                                null
                            } else {
                                painterResource(R.drawable.right_navigation_mirrored)
                            }
                            itemRef = item3Ref
                            arrowRef = arrow3Ref
                        }
                        3 -> {
                            anchor = arrow3Ref.bottom
                            // The same last-item rule applies here. With exactly 4 advantages,
                            // index 3 ends the chain without an arrow. With 5, a plain arrow leads
                            // to the fifth card.
                            arrowPainter = if (index + 1 == advantages.size) {
                                null
                            } else {
                                painterResource(R.drawable.right_navigation)
                            }
                            itemRef = item4Ref
                            arrowRef = arrow4Ref
                        }
                        else -> {
                            // Index 4 and every later index use item5Ref, anchored below
                            // arrow4Ref, with no arrow after them.
                            anchor = arrow4Ref.bottom
                            itemRef = item5Ref
                            arrowRef = null
                            arrowPainter = null
                        }
                    }
                    // Null title, subtitle or endIcon ids on the advantage fall back to default
                    // string and drawable resources. Because of this, AdvantageComposable always
                    // receives resolved values here.
                    AdvantageComposable(
                        Modifier.constrainAs(itemRef) {
                            top.linkTo(anchor, margin = topMargin)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // The card is linked to both parent edges with fillToConstraints, so
                            // it spans the full width of the layout.
                            width = Dimension.fillToConstraints
                        },
                        stringResource(advantage.title ?: R.string.advantage_default_title),
                        stringResource(advantage.subtitle ?: R.string.advantage_default_subtitle),
                        painterResource(advantage.endIcon ?: R.drawable.ic20_logo),
                    )
                    // An arrow is drawn only when the position has both a ref and an image. This
                    // is false for the last card at index 2 or 3 and for every index from 4 up.
                    if (arrowRef != null && arrowPainter != null) {
                        // The arrow hangs from the card's bottom-left corner, inset 24dp and
                        // pushed 16dp down. Its zIndex of 2 keeps it above the next card, which
                        // overlaps it by 16dp.
                        Image(
                            painter = arrowPainter,
                            contentDescription = "right_navigation",
                            modifier = Modifier
                                .constrainAs(arrowRef) {
                                    top.linkTo(itemRef.bottom)
                                    start.linkTo(itemRef.start)
                                }
                                .zIndex(2f)
                                .padding(start = 24.dp, top = 16.dp)
                                .height(52.dp),
                        )
                    }
                }
            }
        }

        // The button label comes from endIconRes, a string resource id. By default it is the baby
        // club label when showLoyalty is true and the plain become-member label otherwise.
        // iconStart = false places the forward arrow after the text.
        PrimaryButton(
            stringResource(endIconRes),
            TextStyle(
                color = Color.White,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 24.sp,
            ),
            Modifier.padding(top = 16.dp).fillMaxWidth().heightIn(min = 48.dp),
            iconStart = false,
            icon = painterResource(R.drawable.ic_arrow_forward),
            onClick = { onBecomeMemberClick() },
        )
    }
}

// MARK: - AdvantageComposable
@Composable
fun AdvantageComposable(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    endImage: Painter
) {
    // The outer Box is 128dp tall and clipped to 8dp corners. It holds both the bordered panel and
    // the end image, so the image is positioned against the full width.
    Box(
        modifier = modifier.fillMaxWidth().height(128.dp).clip(RoundedCornerShape(8.dp))
    ) {
        // The 8dp end padding stops the panel short of the outer Box's right edge. The background
        // is drawn before the clip and the border after it, and all three share the 8dp corner
        // radius.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(end = 8.dp)
                .background(BackgroundLight, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, BorderGrey, RoundedCornerShape(8.dp))
        ) {
            // The text column is centered in the panel with 16dp of horizontal padding, and its
            // lines are left-aligned.
            Column(
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 112dp end padding keeps room for the end image on the right, so the title
                // never runs under it. A null title shows as an empty line rather than collapsing
                // the layout.
                Text(
                    text = title ?: "",
                    modifier = Modifier.padding(end = 112.dp).fillMaxWidth(),
                    style = TextStyle(
                        color = TextDark,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFontFamily,
                        lineHeight = 26.sp,
                    ),
                )
                // The subtitle uses the same 112dp reserve as the title. A null subtitle becomes
                // an empty string.
                Text(
                    text = subtitle ?: "",
                    modifier = Modifier.padding(top = 0.5.dp).padding(end = 112.dp),
                    style = TextStyle(
                        color = TextDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
            }
        }
        // The image is aligned to the center of the right edge. unbounded = true lets it keep its
        // own width even when that exceeds the space it gets, so it is not scaled down.
        Image(
            painter = endImage,
            contentDescription = "advantage end image",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .wrapContentWidth(Alignment.CenterHorizontally, unbounded = true),
        )
    }
}

// MARK: - BecomeMemberComposable
@Composable
fun BecomeMemberComposable(
    modifier: Modifier = Modifier,
    isMember: Boolean = false,
    onClick: () -> Unit
) {
    // The Box lets the caller's modifier, such as the header background, sit behind the logo. The
    // whole logo image is the click target, with no ripple.
    Box(modifier = modifier) {
        // isMember false shows club_logo, and true shows baby_club_logo.
        // MyAccountNoMemberComposable passes showTorteNiaSheet here, not real membership.
        Image(
            painter = painterResource(
                if (!isMember) R.drawable.club_logo else R.drawable.baby_club_logo
            ),
            contentDescription = "Acme club logo",
            modifier = Modifier.fillMaxWidth().noRippleClickable(onClick),
            contentScale = ContentScale.FillWidth,
        )
    }
}

// MARK: - BindCardToAccountComposable
@Composable
fun BindCardToAccountComposable(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The whole row is one click target with no ripple. The clip and border share the 8dp radius,
    // and the minimum height of 72dp keeps short text from shrinking it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, BorderGrey, RoundedCornerShape(8.dp))
            .noRippleClickable(onClick),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all of the width left after the chevron, so long
        // descriptions wrap instead of pushing the chevron off screen.
        Column(
            modifier = Modifier.weight(1f).align(Alignment.CenterVertically).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.bind_card_to_account),
                style = TextStyle(
                    color = TextDark,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp,
                ),
            )
            Text(
                text = stringResource(R.string.bind_card_to_account_description),
                style = TextStyle(
                    color = TextDark,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp,
                ),
            )
        }
        // The chevron keeps 16dp from the row's right edge.
        Icon(
            painter = painterResource(R.drawable.sharp_chevron_right_24),
            contentDescription = "arrow right",
            modifier = Modifier.padding(end = 16.dp)
        )
    }
}

// MARK: - MyAccountNoMemberComposable
@Composable
fun MyAccountNoMemberComposable(
    modifier: Modifier = Modifier,
    user: User?,
    torteNiaState: TorteNiaJoinState? = null,
    showTorteNiaSheet: Boolean = false,
    myKvAccountState: MyKvAccountState,
    formStepUseCase: FormStepUseCase? = null,
    onTorteNiaBirthDateSelected: () -> Unit,
    onTorteNiaReset: () -> Unit,
    onTorteNiaSubmitted: () -> Unit,
    onTorteNiaBirthDate: (String) -> Unit = {},
    onNavigateToMyKVPage: () -> Unit,
    onBecomeMemberClick: () -> Unit = {},
    onAddCardClick: () -> Unit,
    onBannerDismiss: () -> Unit = {}
) {
    // This flag controls the login bottom sheet opened by clicks made without a user. It is kept
    // only in this composition.
    val showSheet = remember { mutableStateOf(false) }
    // This flag sets isOpen on the join sheet below. Only the baby club branch sets it to true,
    // through the logo, TorteNiaCard or the advantages button.
    var showTorteNiaJoin by remember { mutableStateOf(false) }

    // The login dialog is composed only while the flag is true. Dismissing it clears the flag, and
    // a login passes control to onBannerDismiss.
    if (showSheet.value) {
        LoginBottomSheetDialog(onDismissRequest = { showSheet.value = false }, onLogin = onBannerDismiss)
    }

    Column(modifier = modifier) {
        // This flag, not the user's membership, chooses between the baby club layout and the plain
        // club layout.
        if (showTorteNiaSheet) {
            // isMember is true in this branch, so the logo shown is the baby club logo.
            BecomeMemberComposable(
                modifier = Modifier.fillMaxWidth().background(HeaderBackground),
                isMember = showTorteNiaSheet,
                onClick = { showTorteNiaJoin = true }
            )
            Text(
                text = stringResource(R.string.baby_club_header_title),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
                style = TextStyle(
                    color = TextDark,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp,
                ),
            )
            Text(
                text = stringResource(R.string.baby_club_header_description),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp).fillMaxWidth(),
                style = TextStyle(
                    color = TextDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFontFamily,
                    lineHeight = 16.sp,
                ),
            )
            // Tapping the card opens the join sheet, the same as tapping the logo.
            TorteNiaCard(
                Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
                { showTorteNiaJoin = true }
            )
            // A null torteNiaAdvantages list becomes empty, which leaves just the header and
            // button. showLoyalty puts the header arrow on the right and picks the baby club
            // button label. isMember stays true, so the first advantage is shown.
            ClubAdvantagesComposable(
                modifier = Modifier,
                title = stringResource(R.string.baby_club_advantages_title),
                subtitle = stringResource(R.string.baby_club_advantages_subtitle),
                advantages = myKvAccountState.torteNiaAdvantages ?: emptyList(),
                showLoyalty = true,
                onBecomeMemberClick = { showTorteNiaJoin = true }
            )
        } else {
            // The click depends on the user. With no user, it opens the login sheet. With loyalty
            // == false, it calls onBecomeMemberClick. With loyalty true or null, it does nothing.
            BecomeMemberComposable(
                modifier = Modifier.fillMaxWidth().background(HeaderBackground),
                isMember = showTorteNiaSheet,
                onClick = {
                    if (user == null) {
                        showSheet.value = true
                    } else if (user.loyalty == false) {
                        onBecomeMemberClick()
                    }
                }
            )
            // Shifting up by 32dp makes the mascot and speech bubble overlap the bottom of the
            // logo header.
            CardScanComposable(modifier = Modifier.offset(y = (-32).dp))
            // With no user, this opens the login sheet. Any logged-in user, whatever the loyalty
            // flag, goes straight to onAddCardClick.
            BindCardToAccountComposable(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    if (user == null) {
                        showSheet.value = true
                    } else {
                        onAddCardClick()
                    }
                }
            )
            // The advantages list is the regular one, or empty when null. The button follows the
            // same login and loyalty checks as the logo above.
            ClubAdvantagesComposable(
                modifier = Modifier,
                advantages = myKvAccountState.advantages ?: emptyList(),
                onBecomeMemberClick = {
                    if (user == null) {
                        showSheet.value = true
                    } else if (user.loyalty == false) {
                        onBecomeMemberClick()
                    }
                }
            )
        }
    }

    // The sheet sits outside the Column and is always composed. Its visibility comes from
    // showTorteNiaJoin. Dismiss and close both hide it and reset the baby club flow.
    TorteNiaJoinSheet(
        isOpen = showTorteNiaJoin,
        title = stringResource(R.string.baby_club_join_title),
        subtitle = stringResource(R.string.baby_club_join_description),
        useCase = formStepUseCase,
        state = torteNiaState,
        onBirthDateChange = onTorteNiaBirthDate,
        onSelectBirthDate = onTorteNiaBirthDateSelected,
        onSubmitted = onTorteNiaSubmitted,
        onDismiss = {
            showTorteNiaJoin = false
            onTorteNiaReset()
        },
        onError = {
            showTorteNiaJoin = false
            onTorteNiaReset()
        },
        onNavigateToMyKVPage = onNavigateToMyKVPage,
    )
}

// MARK: - MyAccountScreen
@Composable
fun MyAccountScreen(
    modifier: Modifier = Modifier,
    user: User? = null,
    myKvAccountState: MyKvAccountState,
    accountOffersState: OfferState,
    onAccountClick: () -> Unit,
    onActivateOffer: (String) -> Unit,
    onOfferClick: ((String) -> Unit)? = null,
    onShowAll: (String) -> Unit,
    onDonate: (String) -> Unit,
    onGratisExtraKorting: () -> Unit,
    onTorteNia: () -> Unit,
    onBecomeMemberClick: () -> Unit,
    onAddCardClick: () -> Unit,
    onBannerDismiss: (String) -> Unit,
    onUrlClick: (String) -> Unit,
    onGoToLogin: () -> Unit,
    onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit
) {
    // Keying on Unit sends the page view once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.LantaVikPage())
    }

    val showLogin = remember { mutableStateOf(false) }

    // The status bar color is set to match the light background used by the screen.
    StatusBarColor(BackgroundLight)

    // Only the top inner padding is applied, so content can run under any bottom area of the
    // Scaffold.
    Scaffold(
        modifier = modifier,
        topBar = {
            MyAccountTopBar(onAccountClick = { onAccountClick() })
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(top = innerPadding.calculateTopPadding())) {
            if (showLogin.value) {
                LoginBottomSheetDialog(
                    onDismissRequest = { showLogin.value = false },
                    onLogin = { onGoToLogin() },
                )
            }

            // A logged-in user whose loyalty is true or null sees the member view. Only an
            // explicit false, or no user at all, leads to the no-member view.
            if (user != null && user.loyalty != false) {
                // A null first name is passed as an empty string. The points balance string is
                // parsed to an Int, and a null or non-numeric value such as "12.5" becomes 0.
                MyAccountMemberComposable(
                    Modifier,
                    user.firstName ?: "",
                    user.loyaltyInformation?.pointsBalance?.toIntOrNull() ?: 0,
                    myKvAccountState,
                    accountOffersState,
                    onActivateOffer,
                    onOfferClick,
                    onShowAll,
                    onDonate,
                    onGratisExtraKorting,
                    onTorteNia,
                    onUrlClick,
                    onBannerDismiss,
                    onTrackPromo,
                )
            } else {
                // The baby club callbacks are no-ops, and showTorteNiaSheet keeps its default of
                // false, so the baby club branch is never shown from here. onBannerDismiss is
                // onGoToLogin, so a successful login inside the no-member view also calls
                // onGoToLogin.
                MyAccountNoMemberComposable(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    user = user,
                    myKvAccountState = myKvAccountState,
                    onTorteNiaBirthDateSelected = {},
                    onTorteNiaReset = {},
                    onTorteNiaSubmitted = {},
                    onNavigateToMyKVPage = {},
                    onBecomeMemberClick = onBecomeMemberClick,
                    onAddCardClick = onAddCardClick,
                    onBannerDismiss = onGoToLogin
                )
            }
        }
    }
}
