/*
 * Draws a points progress bar: a track with evenly spaced step dots and value labels, a filled
 * active segment, and an arrow icon at the current position. The points value is first mapped to a
 * 0–1 fraction that is piecewise linear between neighbouring steps. That fraction drives the
 * drawing, the arrow and the accessibility range. The Canvas height comes from label sizes
 * measured in the draw pass, stored in state and read back on the next composition.
 */
package app.lantavik.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.R
import theme.FontFamilies

/**
 * Steps up to the reached index and the filled bar use activeColor; the rest of the track and the
 * later steps use inactiveColor.
 */
private val inactiveColor = Color(0xFFC3B0D4)
private val activeColor = Color(0xFF755195)

/**
 * Expects steps in ascending order by value, because the segment math treats steps[index + 1] as
 * the next higher step.
 */
@Composable
fun PointsProgressComposable(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    steps: List<Step> = listOf(
        Step(0f),
        Step(100f),
        Step(150f),
        Step(350f),
        Step(500f)
    ),
    showPreview: Boolean = false,
) {
    // remember is keyed on progress, so a new argument replaces the value held here.
    var progressValue by remember(progress) { mutableFloatStateOf(progress) }

    // Written on every composition from progressValue below; the semantics and the drawing read
    // it.
    var progressValueInState by remember { mutableFloatStateOf(0f) }

    // Highest step that the current points have reached
    val endFraction = steps.sortedByDescending { it.value }
        .find { it.value <= progressValue }
    // indexOf maps the found step back to its position in steps; it is -1 when progressValue is
    // below every step.
    val indexOfEnding = steps.indexOf(endFraction)
    // Example with the default steps and 250 points: step 150 at index 2 is reached, so stepSmall
    // is 2/4 = 0.5. The segment fraction is (250-150)/(350-150) = 0.5, and dividing by 4 gives
    // 0.125, so the result is 0.625. Reaching the last step gives 1, and a value below the first
    // step gives 0.
    progressValueInState = if(indexOfEnding == steps.size-1){
        1f
    }else if(indexOfEnding != -1){
        val stepSmall = indexOfEnding/(steps.size-1f)
        ((progressValue - endFraction!!.value) / (steps[indexOfEnding + 1].value - endFraction.value)) / (steps.size-1) + stepSmall
    }else{
        0f
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val padding = 16.dp
        val strokeWidth = 6.dp

        val iconImageResource = R.drawable.progress_arrow
        // Despite its name, this holds the Context used to load the drawable.
        val density = LocalContext.current

        // remember has no key, so the bitmap is loaded once while this composable stays in
        // composition; if the drawable is missing the value is null and the arrow is skipped.
        val iconImage: ImageBitmap? = remember {
            ContextCompat.getDrawable(density, iconImageResource)?.toBitmap()?.asImageBitmap()
        }
        val textMeasurer = rememberTextMeasurer()
        val textStyle = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight(700),
            fontFamily = FontFamilies.default(),
            lineHeight = 16.sp
        )

        // Canvas height in pixels. It starts at 0 and is set from the draw block, so the height
        // follows the label size only after a later recomposition.
        var texts by remember { mutableIntStateOf(0) }

        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(pxToDp(texts))
                .semantics { progressBarRangeInfo = ProgressBarRangeInfo(progressValueInState, 0f..1f) },
        ) {
            val width = size.width
            val drawableWidth = width - padding.toPx() * 2
            // Dots are spaced evenly by index, not by value, which matches the piecewise fraction
            // computed above.
            val stepWidth = drawableWidth / (steps.size - 1)
            val progressX = drawableWidth * progressValueInState

            // Inactive track fades out over its last 16dp
            val gradient: Brush = Brush.horizontalGradient(
                colors = listOf(
                    inactiveColor,
                    inactiveColor.copy(alpha = 0f)
                ),
                startX = width - 16.dp.toPx(),
                endX = width
            )

            // The background track spans the full width, including both paddings.
            drawRoundRect(
                brush = gradient,
                size = Size(width, 4.dp.toPx()),
                cornerRadius = CornerRadius(strokeWidth.toPx())
            )

            // The active bar starts at 0 and extends padding past progressX, so its end lines up
            // with the dot centres, which are shifted by padding.
            drawRoundRect(
                color = activeColor,
                topLeft = Offset(0f, 0f),
                size = Size(
                    progressX + padding.toPx(),
                    4.dp.toPx()
                ),
                cornerRadius = CornerRadius(strokeWidth.toPx()),
            )

            // Steps after indexOfEnding are drawn inactive; when indexOfEnding is -1, all of them
            // are inactive.
            steps.forEachIndexed { i, it ->
                val color = if (i > indexOfEnding) inactiveColor else activeColor
                val x = stepWidth * i

                // Centred at 2dp, the vertical middle of the 4dp bar.
                drawCircle(
                    color = color,
                    radius = 4.dp.toPx(),
                    center = Offset(x + padding.toPx(), 2.dp.toPx())
                )

                val textLayoutResult = textMeasurer.measure(
                    text = it.value.toInt().toString(),
                    style = textStyle
                )

                // The label is centred under its dot by subtracting half of its measured width.
                drawText(
                    textLayoutResult = textLayoutResult,
                    color = if (i > indexOfEnding) inactiveColor else activeColor,
                    topLeft = Offset(
                        x + padding.toPx() - textLayoutResult.size.width / 2f,
                        16.dp.toPx()
                    )
                )
                // Save the size of the last text, to expand component if needed
                texts = (20.dp.toPx() + textLayoutResult.size.height).toInt()
            }


            iconImage?.let {
                // Place the arrow icon relative to the end of the active bar
                val arrowOffsetX = padding.toPx() - 10.dp.toPx() + progressX
                val arrowOffsetY = -7.dp.toPx()

                drawImage(
                    image = it,
                    topLeft = Offset(arrowOffsetX, arrowOffsetY),
                )
            }
        }

        // Preview controls appear only in the layout editor and only when showPreview is set. The
        // slider writes progressValue, which recomputes the fraction on the next composition.
        if (LocalView.current.isInEditMode && showPreview) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "${progressValueInState}",
                modifier = Modifier.padding(horizontal = padding)
            )
            Spacer(modifier = Modifier.height(0.dp))
            Slider(
                value = progressValue,
                onValueChange = { progressValue = it },
                modifier = Modifier.padding(horizontal = padding),
                valueRange = 0f..steps.last().value
            )
        }
    }
}

/**
 * Converts a pixel count to Dp using the current LocalDensity, so it can only be called from
 * composition.
 */
@Composable
fun pxToDp(px: Int) = with(LocalDensity.current) { px.toDp() }
