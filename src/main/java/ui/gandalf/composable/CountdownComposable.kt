/*
 * Renders a countdown card from a GandalfCountdownComponent. The public CountdownComposable reads
 * the current Countdown from CountdownUseCase and turns the component's optional fields into
 * parsed colours and non-blank strings. It passes these to a private overload that draws the card:
 * a header and image row, a four-unit timer built from CountDownItem and CountdownNumber, and an
 * optional watchlist button. The button hands the toggle back to the caller and then records an
 * add or remove analytics event, chosen from the watchlist state seen at composition.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsTracker
import app.analytics.events.AddToWatchlist
import events.EventType as ContentType
import app.analytics.events.RemoveFromWatchlist
import app.ext.ColorParser
import app.offers.Countdown
import app.offers.CountdownPeriod
import app.offers.CountdownUseCase
import app.ui.common.KVButton
import app.ui.common.KvAsyncImage
import app.ui.theme.BodyFontFamily
import app.ui.theme.ButtonColor
import app.ui.theme.ButtonTextColor
import app.ui.theme.CountdownBackground
import app.ui.theme.DisplayFontFamily
import app.ui.utils.ifVisible
import com.gartetra.aswgandalf.model.GandalfCountdownComponent

/**
 * Public entry point. It draws nothing until both the use case and its current countdown value are
 * non-null.
 */
@Composable
fun CountdownComposable(
    component: GandalfCountdownComponent,
    countdownUseCase: CountdownUseCase?,
    selectedGroups: Set<String>?,
    modifier: Modifier = Modifier,
    onToggleNotification: () -> Unit
) {
    // A null use case ends composition here, so no card and no flow collection happen.
    if (countdownUseCase == null) return

    // The no-initial-value collectAsStateWithLifecycle overload reads the flow as state, so each
    // new Countdown recomposes the card. Collection only runs while the lifecycle is at least
    // STARTED.
    val countdown by countdownUseCase.getCountdownFlow().collectAsStateWithLifecycle()
    // True only when the component names a group and that group is in selectedGroups. For example,
    // group "x" with selectedGroups {"x"} gives true, while a null on either side gives false.
    val hasNotification = component.gandalfGroups?.let { selectedGroups?.contains(it) } ?: false

    // A null countdown value renders nothing. Blank strings below are turned into null so the
    // private overload skips those pieces entirely.
    countdown?.let { cd ->
        val bgColor = component.backgroundColor?.let { ColorParser.parse(it) }
        val bgImageUrl = component.backgroundImage?.url?.takeIf { it.isNotBlank() }
        val headerText = component.header?.takeIf { it.isNotBlank() }
        val headerColor = component.headerColor?.let { ColorParser.parse(it) }
        val mobileImageUrl = component.responsiveMedia?.mobile?.url?.takeIf { it.isNotBlank() }
        val buttonLabel = component.buttonText?.takeIf { it.isNotBlank() }

        // The named arguments select the private overload below, which takes already-resolved
        // values instead of the component.
        CountdownComposable(
            modifier = modifier,
            countdown = cd,
            backgroundImageUrl = bgImageUrl,
            backgroundColor = bgColor,
            mobileImageUrl = mobileImageUrl,
            header = headerText,
            headerColor = headerColor,
            buttonLabel = buttonLabel,
            isInWatchlist = hasNotification,
            onNotificationClick = {
                onToggleNotification()
                val nameVal = component.name ?: ""
                val headerVal = component.header ?: ""
                if (hasNotification) {
                    // hasNotification is the value captured when this lambda was built, before
                    // onToggleNotification ran. A card that was in the watchlist therefore reports
                    // a removal, and missing name or header values are sent as empty strings.
                    AnalyticsTracker.track(RemoveFromWatchlist(headerVal, nameVal, ContentType.COUNTDOWN, "page"))
                } else {
                    // Same argument order as the removal event. It is sent when the card was not
                    // in the watchlist at composition time.
                    AnalyticsTracker.track(AddToWatchlist(headerVal, nameVal, ContentType.COUNTDOWN, "page"))
                }
            }
        )
    }
}

/**
 * Lays out the card from resolved values. Each nullable parameter that is null leaves out its
 * piece of UI instead of drawing an empty placeholder.
 */
@Composable
private fun CountdownComposable(
    modifier: Modifier = Modifier,
    countdown: Countdown,
    backgroundImageUrl: String?,
    backgroundColor: Color?,
    mobileImageUrl: String?,
    header: String?,
    headerColor: Color?,
    buttonLabel: String?,
    buttonTextColor: Color = ButtonTextColor,
    buttonContainerColor: Color = ButtonColor,
    isInWatchlist: Boolean,
    onNotificationClick: () -> Unit
) {
    // Clipping comes before the background, so both the fill colour and the background image
    // follow the 10dp rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(backgroundColor ?: CountdownBackground)
    ) {
        // Drawn first inside the Box, so the cropped image sits behind the Column content that
        // follows.
        backgroundImageUrl?.let { url ->
            KvAsyncImage(
                url = url,
                contentDescription = null,
                placeholder = null,
                contentScale = ContentScale.Crop
            )
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // With no header and no mobile image, this Box still exists but has no content.
            Box(modifier = Modifier.fillMaxWidth()) {
                // Text returns Unit, which is non-null, so the run branch executes only when
                // header is null.
                header?.let {
                    // With a header, the image sits at the end next to it
                    mobileImageUrl?.let { url ->
                        KvAsyncImage(
                            url = url,
                            modifier = Modifier
                                .height(50.dp)
                                .align(Alignment.CenterEnd),
                            contentScale = ContentScale.Fit
                        )
                    }
                    // Emitted after the image, so the header draws on top of it where they
                    // overlap. The outer padding places a black rounded pill, and the inner
                    // 8dp/4dp padding spaces the text inside that pill.
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                            .background(Color.Black, RoundedCornerShape(3.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        style = TextStyle(
                            color = headerColor ?: Color.LightGray,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = BodyFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                    )
                } ?: run {
                    // Without a header, the image is centered
                    mobileImageUrl?.let { url ->
                        KvAsyncImage(
                            url = url,
                            modifier = Modifier
                                .height(50.dp)
                                .align(Alignment.Center),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }

            // The timer labels use the header colour too, with the same LightGray fallback.
            CountdownTimer(
                countdown = countdown,
                timerColor = headerColor ?: Color.LightGray,
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            // The button appears only when a non-blank label was given.
            buttonLabel?.let {
                // When the card is in the watchlist, a fixed string resource replaces the
                // configured label, and the leading icon below switches the same way.
                val buttonText = if (isInWatchlist) stringResource(2131952117) else it
                KVButton(
                    text = buttonText,
                    textStyle = TextStyle(
                        color = buttonTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = BodyFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    ),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp),
                    backgroundColor = buttonContainerColor,
                    leadingIcon = painterResource(if (isInWatchlist) 2131165579 else 2131165611),
                    leadingIconSize = 32.dp,
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    onClick = onNotificationClick
                )
            }
        }
    }
}

/**
 * Shows four units in a row. Days, hours and minutes use 32sp digits with 8dp spacing. Seconds use
 * 22sp digits, 4dp of extra top padding and 14dp spacing.
 */
@Composable
private fun CountdownTimer(
    countdown: Countdown,
    timerColor: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
    ) {
        CountDownItem(
            label = stringResource(2131952114),
            digits = countdown.days,
            fontSize = 32.sp,
            labelColor = timerColor,
            showSeparator = false,
            spacing = 8.dp
        )

        // Hours and minutes are the only units given showSeparator = true.
        CountDownItem(
            label = stringResource(2131952115),
            digits = countdown.hours,
            fontSize = 32.sp,
            labelColor = timerColor,
            showSeparator = true,
            spacing = 8.dp
        )

        CountDownItem(
            label = stringResource(2131952116),
            digits = countdown.minutes,
            fontSize = 32.sp,
            labelColor = timerColor,
            showSeparator = true,
            spacing = 8.dp
        )

        CountDownItem(
            label = stringResource(2131952118),
            digits = countdown.seconds,
            fontSize = 22.sp,
            labelColor = timerColor,
            showSeparator = false,
            modifier = Modifier.padding(top = 4.dp),
            spacing = 14.dp
        )
    }
}

/**
 * Draws one unit as two digit tiles, an optional separator and a label underneath. spacing sets
 * the vertical gap between the digit row and the label.
 */
@Composable
private fun CountDownItem(
    digits: CountdownPeriod,
    fontSize: TextUnit,
    label: String,
    labelColor: Color,
    showSeparator: Boolean,
    modifier: Modifier = Modifier,
    spacing: Dp = 0.dp
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each digit comes from its own CountdownPeriod field, so the unit always shows two
            // tiles. The first tile gets 2dp of end padding to keep the pair apart.
            CountdownNumber(
                number = digits.digit1.toString(),
                fontSize = fontSize,
                modifier = Modifier.padding(end = 2.dp)
            )
            CountdownNumber(
                number = digits.digit2.toString(),
                fontSize = fontSize
            )

            // Two dots separating this unit from the next one
            Column(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .ifVisible(showSeparator),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .background(Color.Black, CircleShape)
                )
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .background(Color.Black, CircleShape)
                )
            }
        }

        // The 8dp end padding shifts the centred label slightly left of the digit row.
        Text(
            text = label,
            modifier = Modifier.padding(end = 8.dp),
            style = TextStyle(
                color = labelColor,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                fontFamily = BodyFontFamily,
                lineHeight = 16.sp
            )
        )
    }
}

/**
 * Draws one digit tile with a translucent bar on each side. The outer Box paints a gradient from
 * 0.8 to 0.6 alpha, and its 1dp vertical padding lets that gradient show only as thin strips above
 * and below the solid LightGray text background.
 */
@Composable
private fun CountdownNumber(
    number: String,
    fontSize: TextUnit,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 4.dp
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Small bar on each side of the digit tile
        Box(
            modifier = Modifier
                .alpha(0.2f)
                .background(Color.Black)
                .width(3.dp)
                .height(6.dp)
        )
        // The outer and inner backgrounds share cornerRadius, so the gradient strips keep the same
        // rounded outline as the digit face.
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.LightGray.copy(alpha = 0.8f),
                            Color.LightGray.copy(alpha = 0.6f)
                        )
                    ),
                    RoundedCornerShape(cornerRadius)
                )
                .padding(vertical = 1.dp)
        ) {
            // maxLines = 1 keeps a digit from wrapping inside the narrow tile.
            Text(
                text = number,
                modifier = Modifier
                    .background(Color.LightGray, RoundedCornerShape(cornerRadius))
                    .padding(horizontal = 6.dp),
                maxLines = 1,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = fontSize,
                    fontWeight = FontWeight(800),
                    fontFamily = DisplayFontFamily,
                    textAlign = TextAlign.Center
                )
            )
        }
        // Matches the left bar so the tile is framed evenly on both sides.
        Box(
            modifier = Modifier
                .alpha(0.2f)
                .background(Color.Black)
                .width(3.dp)
                .height(6.dp)
        )
    }
}
