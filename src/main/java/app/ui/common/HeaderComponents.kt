/*
 * Shared Compose pieces for headed screens: a row of repeated decoration glyphs, an uppercased
 * title that can sit between two decoration rows, a star rating bar with a fractional star, a
 * one-button alert dialog, and three Modifier extensions that draw partial borders. KVHeader
 * builds on KVDecoration, which calls Decoration. The other pieces stand alone. The rating bar
 * picks its icons from the whole, fractional and remaining parts of the rating. The border
 * modifiers turn Dp into pixels with the current density, then stroke lines and quarter arcs along
 * the component's edges.
 */
package app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import app.R
import theme.AppColors
import theme.FontFamilies

/**
 * Repeats one glyph across the width it is given, each glyph in a cell of `size` dp, using `size`
 * as the font size in sp.
 */
@Composable
fun Decoration(decoration: String, size: Int, modifier: Modifier = Modifier) {
    BoxWithConstraints(
        modifier = modifier
    ) {
        // As many decoration characters as fit into the available width
        val loopLimit = maxWidth.value.toInt() / size
        // The same integer gives the cell width in dp here and the font size in sp below, so the
        // glyph and its cell scale together.
        val decorationSize = size.dp

        // SpaceAround spreads the leftover width, which is less than one cell, evenly around the
        // glyphs.
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            // For example, 100 dp of width at size 24 gives 100 / 24 = 4 glyphs. A width smaller
            // than one cell gives none.
            for (i in 0 until loopLimit) {
                Text(
                    text = "$decoration",
                    modifier = Modifier.width(decorationSize),
                    color = colorResource(id = R.color.header_text),
                    fontSize = size.sp,
                    fontFamily = FontFamilies.headingFontFamily(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Bullet-glyph version of Decoration, used on both sides of KVHeader's title.
 */
@Composable
fun KVDecoration(size: Int, modifier: Modifier = Modifier) {
    Decoration("•", size, modifier)
}

@Composable
fun KVHeader(title: String, fontSize: Int = 24, withDecoration: Boolean = false) {
    // With decoration, the title is measured first at its own width. The two weight(1f)
    // decorations then split the rest of the row equally, so the title stays centred.
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        if (withDecoration) {
            KVDecoration(fontSize, Modifier.weight(1f))
        }
        // Without decoration, the title fills the row so that TextAlign.Center centres it. With
        // decoration it keeps its natural width and sits between the two bullet rows.
        Text(
            modifier = if (withDecoration) Modifier else Modifier.fillMaxWidth(),
            text = title.uppercase(Locale.ROOT),
            color = colorResource(id = R.color.header_text),
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamilies.headingFontFamily(),
            textAlign = TextAlign.Center
        )
        if(withDecoration) {
            KVDecoration(fontSize, Modifier.weight(1f))
        }
    }
}

/**
 * Draws up to maxStars icons: whole stars, one partial star for any fractional part, then empty
 * stars.
 */
@Composable
fun KVRatingBar(
    modifier: Modifier = Modifier,
    rating: Double = 0.0,
    maxStars: Int = 5
) {
    // For example, rating 3.7 with maxStars 5 gives floor 3 filled stars. In the next line, ceil 4
    // leaves 1 unfilled. The partial star fills the slot between them, for 5 icons in total.
    val filledStars = kotlin.math.floor(rating).toInt()
    // If rating is above maxStars this is negative. The loop over 1..unfilledStars is then empty
    // and no empty stars are drawn.
    val unfilledStars = (maxStars - kotlin.math.ceil(rating)).toInt()
    // Rounding DOWN keeps one decimal without rounding up. 3.7 % 1 comes out as 0.7000000000000002
    // and formats to ".7". 2.95 gives ".9", not "1".
    val df = DecimalFormat("#.#").apply { roundingMode = RoundingMode.DOWN }
    // A fraction under 0.1, such as from 3.05, formats to "0". The partial slot then shows the
    // unfilled star, but it is still drawn because the fraction is non-zero.
    val number = df.format(rating % 1)
    Row(
        modifier
    ) {
        // 1..filledStars is empty when filledStars is 0 or less, so ratings below 1 draw no full
        // stars.
        for (i in 1..filledStars) {
            Icon(
                painter = painterResource(id = R.drawable.ic_star),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Green
            )
        }
        // The partial star is chosen by the last character of the formatted fractional part
        val partialStar = when(number.last()){
            '1' -> R.drawable.ic_star_dot1
            '2' -> R.drawable.ic_star_dot2
            '3' -> R.drawable.ic_star_dot3
            '4' -> R.drawable.ic_star_dot4
            '5' -> R.drawable.ic_star_dot5
            '6' -> R.drawable.ic_star_dot6
            '7' -> R.drawable.ic_star_dot7
            '8' -> R.drawable.ic_star_dot8
            '9' -> R.drawable.ic_star_dot9
            '0' -> R.drawable.ic_star_unfilled
            else -> R.drawable.ic_star_unfilled
        }
        // The partial icon is drawn only when the rating has a fractional part.
        if (rating % 1 != 0.0) {
            Icon(
                painter = painterResource(id = partialStar),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Green
            )
        }
        // Fills the remaining slots with empty stars.
        for (i in 1..unfilledStars) {
            Icon(
                painter = painterResource(id = R.drawable.ic_star_unfilled),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Green
            )
        }
    }
}

/**
 * Alert dialog with a title, scrollable body text and one way to close it. When dismissible is
 * false that way is a centred button; when it is true it is a close icon in the title row. Every
 * close path, including a system dismiss request, calls onDismiss, so the caller owns whether the
 * dialog stays shown.
 */
@Composable
fun KVGenericSingleButtonDialog(
    modifier: Modifier = Modifier,
    title: String,
    content: String,
    buttonText: String,
    dismissible: Boolean = false,
    onDismiss: () -> Unit
) {
    // Remembered so the close icon's clickable keeps the same interaction source across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Used as the dialog's container colour; the button uses the same LightGray.
    val outsideBackground = Color.LightGray

    // onDismissRequest fires on back press or a tap outside the dialog, in both modes.
    AlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        confirmButton = {
            // With a close icon in the title the button is left out
            if (!dismissible) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The containerColor sets the button background. The TextStyle inside gives
                    // the label colour.
                    Button(
                        onClick = {
                            onDismiss()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color.LightGray)
                    ) {
                        Text(
                            text = buttonText,
                            color = AppColors.primaryColor(),
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamilies.bodyFontFamily(),
                                lineHeight = 24.sp
                            )
                        )
                    }
                }
            }
        },
        modifier = modifier.shadow(6.dp, AlertDialogDefaults.shape),
        title = {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) lets the title take all width left after the spacer and icon, so long
                // titles wrap rather than push the close icon off.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.headingFontFamily(),
                        lineHeight = 24.sp
                    )
                )
                if (dismissible) {
                    Spacer(modifier = Modifier.width(16.dp))
                    // indication = null removes the ripple. The icon stays clickable and calls
                    // onDismiss.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "",
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = true,
                            onClick = {
                                onDismiss()
                            })
                    )
                }

            }
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // Long content scrolls inside the dialog body instead of growing the dialog past
                // the screen.
                Text(
                    text = content,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamilies.bodyFontFamily(),
                        lineHeight = 20.sp
                    )
                )
            }
        },
        containerColor = outsideBackground
    )
}

// Draws the left, bottom and right edges with rounded bottom corners
fun Modifier.bottomBorder(strokeWidth: Dp, color: Color, cornerRadius: Dp = 0.dp): Modifier = this.then(
    composed {
        // Density is read here in the composed block, because drawBehind cannot read composition
        // locals.
        val density = LocalDensity.current
        val strokeWidthPx = density.run { strokeWidth.toPx() }
        val cornerRadiusPx = density.run { cornerRadius.toPx() }

        // drawBehind paints before the content, so the content draws over the border. Each stroke
        // is centred on its edge, so half the stroke width falls outside the bounds.
        Modifier.drawBehind {
            val width = size.width
            val height = size.height
            // Arcs are drawn in a square box of side 2r. For example, width 200, height 50 and
            // radius 8 give a 16 px box. The left line then runs from y 0 to y 42.
            val diameter = cornerRadiusPx * 2
            drawLine(
                color = color,
                start = Offset(0f, 0f),
                end = Offset(0f, height - cornerRadiusPx),
                strokeWidth = strokeWidthPx
            )
            // Canvas angles run clockwise from 3 o'clock with y pointing down. Starting at 90° and
            // sweeping 90° draws the arc from the bottom of the box to its left side, joining the
            // bottom line to the left line.
            drawArc(
                color = color,
                startAngle = 90f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(0f, height - diameter),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidthPx)
            )
            // Runs between the two arc ends, from x = r to x = width - r along the bottom edge.
            // With radius 0 the arcs have zero size and the lines meet at the corners.
            drawLine(
                color = color,
                start = Offset(cornerRadiusPx, height),
                end = Offset(width - cornerRadiusPx, height),
                strokeWidth = strokeWidthPx
            )
            // Starting at 0° and sweeping 90° goes from the box's right side to its bottom, in the
            // bottom-right corner.
            drawArc(
                color = color,
                startAngle = 0f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(width - diameter, height - diameter),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidthPx)
            )
            // Mirrors the left line on the right edge, stopping where the bottom-right arc begins.
            drawLine(
                color = color,
                start = Offset(width, 0f),
                end = Offset(width, height - cornerRadiusPx),
                strokeWidth = strokeWidthPx
            )
        }
    }
)

// Draws the left and right edges
fun Modifier.sideBorder(strokeWidth: Dp, color: Color): Modifier = this.then(
    composed {
        // No corners here, so only the stroke width needs converting to pixels.
        val strokeWidthPx = LocalDensity.current.run { strokeWidth.toPx() }

        // Both lines span the full height. Stacked above a bottomBorder element and below a
        // topBorder element, the vertical edges line up.
        Modifier.drawBehind {
            val width = size.width
            val height = size.height
            drawLine(
                color = color,
                start = Offset(0f, 0f),
                end = Offset(0f, height),
                strokeWidth = strokeWidthPx
            )
            drawLine(
                color = color,
                start = Offset(width, 0f),
                end = Offset(width, height),
                strokeWidth = strokeWidthPx
            )
        }
    }
)

// Draws the left, top and right edges with rounded top corners
fun Modifier.topBorder(strokeWidth: Dp, color: Color, cornerRadius: Dp): Modifier = this.then(
    composed {
        val density = LocalDensity.current
        val strokeWidthPx = density.run { strokeWidth.toPx() }
        // Unlike bottomBorder, cornerRadius has no default and must be passed.
        val cornerRadiusPx = density.run { cornerRadius.toPx() }

        Modifier.drawBehind {
            val width = size.width
            val height = size.height
            // Drawn from the bottom up to y = r, where the top-left arc begins.
            drawLine(
                color = color,
                start = Offset(0f, height),
                end = Offset(0f, cornerRadiusPx),
                strokeWidth = strokeWidthPx
            )
            val diameter = cornerRadiusPx * 2
            // With topLeft at the origin, a start of 180° and a 90° sweep runs from the box's left
            // side to its top: the top-left corner.
            drawArc(
                color = color,
                startAngle = 180f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset.Zero,
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidthPx)
            )
            // The top edge between the two corner arcs, from x = r to x = width - r.
            drawLine(
                color = color,
                start = Offset(cornerRadiusPx, 0f),
                end = Offset(width - cornerRadiusPx, 0f),
                strokeWidth = strokeWidthPx
            )
            // Starting at 270° (straight up) and sweeping 90° ends at 0°, forming the top-right
            // corner.
            drawArc(
                color = color,
                startAngle = 270f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(width - diameter, 0f),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidthPx)
            )
            // Mirrors the left line on the right edge, up to where the top-right arc ends.
            drawLine(
                color = color,
                start = Offset(width, height),
                end = Offset(width, cornerRadiusPx),
                strokeWidth = strokeWidthPx
            )
        }
    }
)
