/*
 * Renders a product recall notice either as a plain banner or as a clickable bordered card with a
 * trailing arrow. Both entry points parse the component's optional title color and date, then pass
 * plain values to ProductRecallBannerContent. That function lays out a tinted warning icon beside
 * the title, then the text, then the formatted date. The card path logs an analytics event once
 * when it enters composition and another on every click before calling the caller's onClick.
 */
package ui.gandalf.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.analytics.AnalyticsClickEvent
import app.analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import app.analytics.Severity
import app.ext.ColorParser
import app.ui.gandalf.parseDateTime
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfProductRecallComponent
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

/**
 * A missing title color or date stays null rather than being replaced by a default, and `large`
 * only changes the text size.
 */
@Composable
fun ProductRecallBanner(
    modifier: Modifier = Modifier,
    component: GandalfProductRecallComponent,
    large: Boolean,
) = ProductRecallBannerContent(
    modifier = modifier,
    title = component.title,
    titleColor = component.titleColor?.let { ColorParser.parseColor(it) },
    text = component.text,
    large = large,
    time = component.date?.parseDateTime()
)

@Composable
fun ProductRecallBannerContent(
    modifier: Modifier = Modifier,
    title: String?,
    titleColor: Color?,
    text: String?,
    large: Boolean,
    time: LocalDateTime?
) {
    // The formatter is remembered, so it is built once per composition instance instead of on
    // every recomposition. It prints a two-digit day and month, then the year, separated by
    // hyphens, and drops the time of day.
    val formatter = remember {
        DateTimeFormatter.ofPattern("dd-MM-uuuu", Locale.ROOT)
            .withResolverStyle(ResolverStyle.SMART)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a title color the tint is Color.Unspecified, so the drawable keeps its own
            // colors instead of being recolored.
            Icon(
                painter = painterResource(R.drawable.warning_icon),
                contentDescription = null,
                tint = titleColor ?: Color.Unspecified
            )
            showTitleAndParagraph(
                title = title,
                titleColor = titleColor
            )
        }
        // A null text becomes an empty string, so the Text still takes its place in the column.
        // The `large` flag switches font size and line height together, 24/30 sp versus 16/20 sp.
        Text(
            text = text.orEmpty(),
            style = TextStyle(
                color = AppColors.textColor(),
                fontSize = if (large) 24.sp else 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = if (large) 30.sp else 20.sp
            )
        )
        // A null time also renders an empty line, so the layout does not shift between components
        // with and without a date.
        Text(
            text = time?.let { formatter.format(it) }.orEmpty(),
            style = TextStyle(
                color = AppColors.dateColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            )
        )
    }
}

@Composable
fun ProductRecallComposable(
    modifier: Modifier = Modifier,
    component: GandalfProductRecallComponent,
    onClick: () -> Unit,
) {
    // Keyed on Unit, this event fires once when the composable enters composition. It does not
    // fire again on recomposition, even if `component` changes.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(
            AnalyticsEvent(
                eventName = "product_recall - ${component.text}",
                severity = Severity.WARNING,
                eventType = "page"
            )
        )
    }

    // The card always renders the content at the small size.
    ProductRecallCard(
        modifier = modifier,
        title = component.title,
        titleColor = component.titleColor?.let { ColorParser.parseColor(it) },
        text = component.text,
        time = component.date?.parseDateTime(),
        onClick = { trackEventThenClick(component, onClick) }
    )
}

/**
 * The click is tracked before onClick runs, so the event is recorded even if onClick navigates
 * away.
 */
private fun trackEventThenClick(
    component: GandalfProductRecallComponent,
    onClick: () -> Unit
) {
    AnalyticsTracker.track(
        AnalyticsClickEvent(
            "product_recall - ${component.text}",
            null,
            Severity.WARNING,
            "page"
        )
    )
    onClick()
}

/**
 * Clipping comes before clickableRippleEffect so the ripple stays within the rounded corners. The
 * padding comes after the border, so content sits 10 dp inside the outline.
 */
@Composable
fun ProductRecallCard(
    modifier: Modifier = Modifier,
    title: String?,
    titleColor: Color?,
    text: String?,
    time: LocalDateTime?,
    onClick: () -> Unit,
) = Row(
    modifier = modifier
        .clip(RoundedCornerShape(10.dp))
        .clickableRippleEffect(onClick = { onClick() })
        .border(width = 1.dp, color = AppColors.borderColor(), shape = RoundedCornerShape(10.dp))
        .padding(10.dp),
    horizontalArrangement = Arrangement.spacedBy(16.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    // weight(1f) gives the text column all the width the arrow leaves, which keeps the arrow
    // pinned to the end.
    ProductRecallBannerContent(
        modifier = Modifier.weight(1f),
        title = title,
        titleColor = titleColor,
        text = text,
        large = false,
        time = time,
    )

    Icon(
        painter = painterResource(R.drawable.ic_arrow_right),
        contentDescription = null
    )
}
