/*
 * Embeds a view-based makeup engine in Compose and lays a before/after split slider over it. The
 * AndroidView factory inflates the binding and stores its two makeup views in state. The update
 * block then configures the split view and starts engine setup. The setup callback sets
 * engineReady, which lets two LaunchedEffects push the product's shade array and the slider
 * position into the session. Moving the slider changes splitProgress, and that relaunches the
 * split effect.
 */
package productdetail

import android.view.LayoutInflater
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.selverel.mfemakeupkit.widgets.MFEBeforeAfterMakeupView
import com.selverel.mfemakeupkit.widgets.MFEMakeupView
import com.gartetra.asw.consumer2.network.model.selverel.SelveRelProduct
import databinding.ModifaceEngineViewBinding
import app.meldalix.SelverelUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.AccentColor

/**
 * lookId is passed to setupEngine as photoUrl; a null product leaves the engine running but
 * renders no look.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelverelEngineComposable(
    modifier: Modifier = Modifier,
    selverelUseCase: SelverelUseCase,
    lookId: String? = null,
    product: SelveRelProduct?,
) {
    // Becomes true only from the onEngineSetup callback, so both effects do nothing until the
    // engine reports it is set up.
    val engineReady = remember { mutableStateOf(false) }
    // The factory fills this and makeupRef, so update and the split effect skip their work until
    // the view has been inflated.
    val beforeAfterRef = remember { mutableStateOf<MFEBeforeAfterMakeupView?>(null) }
    val makeupRef = remember { mutableStateOf<MFEMakeupView?>(null) }
    // Starts at 0.5, the midpoint of the Slider's default 0..1 range, so the split begins centred.
    val splitProgress = remember { mutableFloatStateOf(0.5f) }
    val interactionSource = remember { MutableInteractionSource() }
    // True only while the user drags the thumb; it sets the divider width and the outer ring
    // colour.
    val isDragged = interactionSource.collectIsDraggedAsState()

    // Keyed on readiness and product, so a launch before setup does nothing and is repeated once
    // engineReady flips, and a later product change renders again.
    LaunchedEffect(key1 = engineReady.value, product) {
        if (engineReady.value) {
            // A null product or a null shadeArray skips rendering; renderLook is forced onto the
            // main thread.
            product?.shadeArray?.let { arr ->
                withContext(Dispatchers.Main) {
                    selverelUseCase.selverelSession.renderLook(arr)
                }
            }
        }
    }

    // Relaunches on every slider change; for example, dragging to 0.3 starts a new run that passes
    // 0.3 to updateSplitProgress.
    LaunchedEffect(key1 = engineReady.value, splitProgress.floatValue) {
        if (engineReady.value) {
            beforeAfterRef.value?.let {
                selverelUseCase.selverelSession.updateSplitProgress(it, splitProgress.floatValue)
            }
        }
    }

    Box(modifier = modifier) {
        // The factory runs when the view is created; update runs after it and may run again when
        // state it reads changes.
        AndroidView(
            factory = { context ->
                val binding = ModifaceEngineViewBinding.inflate(LayoutInflater.from(context))
                makeupRef.value = binding.makeupView
                beforeAfterRef.value = binding.beforeAfterView
                binding.root
            },
            update = {
                makeupRef.value?.let { makeupView ->
                    beforeAfterRef.value?.let { beforeAfterView ->
                        beforeAfterView.setBeforeViewVisible(true)
                        // The split view is made visible and configured before setupEngine
                        // receives it as splitMakeupView.
                        selverelUseCase.selverelSession.applySplitConfig(
                            beforeAfterView,
                            false,
                            MFEBeforeAfterMakeupView.BeforeViewSide.LEFT
                        )
                        // onEngineSetup is the only writer of engineReady, so this call gates both
                        // LaunchedEffects.
                        selverelUseCase.selverelSession.setupEngine(
                            photoUrl = lookId,
                            mainMakeupView = makeupView,
                            splitMakeupView = beforeAfterView,
                            onEngineSetup = {
                                engineReady.value = true
                            }
                        )
                    }
                }
            }
        )

        // Before/after split slider laid over the makeup view
        Box(modifier = Modifier.matchParentSize()) {
            // Both tracks are transparent, so only the custom thumb is visible over the makeup
            // view.
            Slider(
                value = splitProgress.floatValue,
                onValueChange = { splitProgress.floatValue = it },
                colors = SliderDefaults.colors(
                    thumbColor = Color.Unspecified,
                    activeTrackColor = Color.Transparent,
                    inactiveTrackColor = Color.Transparent
                ),
                interactionSource = interactionSource,
                thumb = {
                    val thumbSize = 42.dp
                    // Vertical divider line, only drawn while the thumb is dragged
                    Box(
                        modifier = Modifier
                            .width(if (isDragged.value) thumbSize else 0.dp)
                            .fillMaxHeight()
                            .drawBehind {
                                // With the box at 42dp on a density of 2, width is 84px and the
                                // line sits at x = 42px.
                                val width = size.width
                                val height = size.height
                                val centerX = width / 2f

                                // When not dragged, the box is 0dp wide and no line is drawn.
                                if (isDragged.value) {
                                    drawLine(
                                        color = Color.White,
                                        start = Offset(centerX, 0f),
                                        end = Offset(centerX, height),
                                        strokeWidth = 2.dp.toPx(),
                                        cap = StrokeCap.Square
                                    )
                                }
                            }
                    )
                    Surface(
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .size(thumbSize)
                            .align(Alignment.BottomCenter),
                        shape = CircleShape,
                        color = if (isDragged.value) AccentColor else Color.Transparent
                    ) {}
                    Surface(
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .size(thumbSize - 2.dp)
                            .align(Alignment.BottomCenter),
                        shape = CircleShape,
                        color = AccentColor,
                        border = BorderStroke(2.dp, Color.Black)
                    ) {}
                }
            )
        }
    }
}
