/*
 * Shows an item's title, its sections of titled rows and HTML text, and an optional embedded video
 * inside a modal bottom sheet that can only be fully expanded or hidden. The outer box measures
 * itself into a shared size, which sets the width of the inline video frame and both dimensions of
 * the fullscreen frame. Tapping the inline video sets a fullscreen flag. That flag fades out the
 * text column and adds a second WebView over it, and Back clears it along with the loaded flag.
 * Each WebView's client sets the loaded flag when a page finishes, and that hides the fullscreen
 * spinner.
 */
package productdetail

import android.text.TextUtils
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.product.feature.ApdItem
import app.ui.common.LoadingIndicator
import app.ui.common.ModalBottomSheet
import app.ui.common.ProgressIndicator
import app.ui.common.TextHtml
import app.ui.theme.DefaultFontFamily
import app.ui.theme.SheetBackgroundColor
import theme.TextColor
import app.ui.utils.clickableRippleEffect
import app.ui.utils.ignoreHorizontalPadding

/**
 * onDismiss is passed to the sheet, and onClickUrl receives a row's url exactly as stored when a
 * row title with a non-blank url is tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ApdBottomSheet(
    apdItem: ApdItem,
    onDismiss: () -> Unit,
    onClickUrl: (String) -> Unit,
) {
    // The partial state is skipped and any change to PartiallyExpanded is refused, so the sheet
    // only moves between fully expanded and hidden.
    val sheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.PartiallyExpanded })

    // True while the video is shown fullscreen. It is set by the tap overlay on the inline video
    // and cleared only by the Back handler.
    val isFullscreen = remember { mutableStateOf(false) }
    // Both WebView clients write this flag when a page finishes, and only the fullscreen spinner
    // reads it.
    val isLoaded = remember { mutableStateOf(false) }
    // The outer box size in pixels, which stays 0 by 0 until the first layout pass. Both update
    // blocks read it, so each change re-runs them and reloads the page.
    val size = remember { mutableStateOf(IntSize(0, 0)) }
    ModalBottomSheet(
        sheetState = sheetState,
        icon = painterResource(R.drawable.drag_handle_bottom_sheet_icon),
        containerColor = SheetBackgroundColor,
        skipPartiallyExpanded = true,
        showCloseButton = false,
        onDismiss = onDismiss,
    ) { modifier, _ ->
        val scrollState = rememberScrollState()
        // With a video, the box takes the whole sheet height so the fullscreen player can fill it.
        // Without one, it wraps its content height.
        Box(
            modifier = modifier
                .run { apdItem.videoUrl.let { if (!it.isNullOrBlank()) fillMaxSize() else fillMaxWidth() } }
                .onGloballyPositioned {
                    // Get the size (in pixels) of the content
                    size.value = IntSize(it.size.width, it.size.height)
                },
        ) {
            // Back leaves the fullscreen video
            BackHandler(enabled = isFullscreen.value) {
                // This removes the fullscreen WebView from composition and makes the column
                // visible again.
                isFullscreen.value = false
                // The flag is cleared so the next fullscreen entry shows the spinner until a page
                // finishes loading.
                isLoaded.value = false
            }
            // In fullscreen the column is faded to zero alpha instead of being removed, so its
            // scroll position and inline WebView stay alive underneath.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
                    .alpha(if (isFullscreen.value) 0f else 1f)
            ) {
                apdItem.title?.let { title ->
                    Text(
                        text = title,
                        fontSize = 24.sp,
                        lineHeight = 30.sp,
                        fontFamily = DefaultFontFamily,
                        fontWeight = FontWeight.Bold,
                        color = TextColor,
                    )
                }
                // The indicator appears only after the list has scrolled away from its top. At
                // that moment the list below drops its top padding to 0, so the indicator takes
                // that gap.
                if (scrollState.canScrollBackward) LoadingIndicator(modifier = Modifier
                    .padding(top = 16.dp)
                    .ignoreHorizontalPadding(16.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = if (scrollState.canScrollBackward) 0.dp else 16.dp)
                        .verticalScroll(scrollState)
                ) {
                    // Sections render in input order. The first header has no top gap and later
                    // headers get 24dp. A null or blank title skips the header, but the section's
                    // rows still render.
                    apdItem.sections.forEachIndexed { index, apdSection ->
                        // Section header
                        apdSection.title.let { title ->
                            if (!title.isNullOrBlank()) {
                                Text(
                                    text = title,
                                    modifier = Modifier.padding(top = if (index == 0) 0.dp else 24.dp),
                                    fontSize = 24.sp,
                                    lineHeight = 30.sp,
                                    fontFamily = DefaultFontFamily,
                                    fontWeight = FontWeight.Bold,
                                    color = TextColor,
                                )
                            }
                        }
                        // Rows
                        apdSection.rows.forEachIndexed { index, apdRow ->
                            // Row title
                            apdRow.title.let { title ->
                                if (!title.isNullOrBlank()) {
                                    // The row index shadows the section index here. The first row
                                    // of every section therefore sits 8dp below its header, and
                                    // later rows sit 24dp below the previous row.
                                    Text(
                                        text = title,
                                        modifier = Modifier
                                            .padding(top = if (index == 0) 8.dp else 24.dp)
                                            .run {
                                                // Only a non-blank url makes the title tappable.
                                                // Otherwise the modifier is returned unchanged.
                                                apdRow.url.let { path ->
                                                    if (!path.isNullOrBlank()) {
                                                        clickableRippleEffect { onClickUrl(path) }
                                                    } else this
                                                }
                                            },
                                        style = TextStyle(
                                            color = TextColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = DefaultFontFamily,
                                            lineHeight = 20.sp,
                                        ),
                                    )
                                }
                            }
                            // Html content
                            apdRow.html?.let {
                                // This renders for any non-null html, even when the row has no
                                // title.
                                TextHtml(
                                    it,
                                    style = TextStyle(
                                        color = TextColor,
                                        fontSize = 16.sp,
                                        fontFamily = DefaultFontFamily,
                                        lineHeight = 20.sp,
                                    ),
                                )
                            }
                        }
                    }
                    // The video sits after all sections at the end of the scrollable content, and
                    // only for a non-blank url.
                    apdItem.videoUrl.let { url ->
                        if (!url.isNullOrBlank()) {
                            // Video
                            val density = LocalDensity.current
                            // The iframe height is given in pixels to match the fixed 250dp box.
                            // For example, at density 2.75 this is 687.5, which becomes 687 after
                            // toInt.
                            val heightPx = with(density) { 250.dp.toPx() }
                            Box(
                                modifier = Modifier.fillMaxWidth()
                                    .height(250.dp),
                            ) {
                                // Update builds the page from heightPx and the current box width,
                                // so the iframe width is 0 before the first measure and every size
                                // change reloads it. The url is HTML-escaped so quotes or
                                // ampersands cannot end the src attribute early.
                                AndroidView(
                                    factory = { context ->
                                        WebView(context).apply {
                                            with(settings) {
                                                javaScriptEnabled = true
                                                // Although it is written inside the settings block,
                                                // this sets the WebView's own client, because
                                                // settings has no such property.
                                                webViewClient =
                                                    PageFinishedFlagClient(loaded = isLoaded)
                                                loadWithOverviewMode = true
                                                useWideViewPort = true
                                                setSupportZoom(true)
                                            }
                                        }
                                    },
                                    modifier = Modifier.fillMaxSize(),
                                    update = { webView ->
                                        webView.loadData(
                                            "<html><body style=\"background-color: black\"><iframe height=\"" +
                                                    heightPx.toInt() +
                                                    "\" src=\"" +
                                                    apdItem.videoUrl?.let { TextUtils.htmlEncode(it) } +
                                                    "\" width=\"" + size.value.width +
                                                    "\" frameborder=\"0\"></iframe></body></html>",
                                            "text/html; charset=UTF-8",
                                            null,
                                        )
                                    },
                                )
                                // Tapping the preview opens the video fullscreen
                                Surface(
                                    onClick = { isFullscreen.value = true },
                                    modifier = Modifier.fillMaxSize(),
                                    color = Color.Transparent,
                                ) {}
                            }
                        }
                    }
                }
            }
            // Fullscreen video
            if (isFullscreen.value && !apdItem.videoUrl.isNullOrBlank()) {
                // It is drawn after the column, so it sits on top in the box. Its iframe uses the
                // full measured box size, so a 1080 by 2000 box gives a frame 1080 wide and 2000
                // tall.
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            with(settings) {
                                javaScriptEnabled = true
                                webViewClient =
                                    PageFinishedFlagClientAlt(loaded = isLoaded)
                                loadWithOverviewMode = true
                                useWideViewPort = true
                                setSupportZoom(true)
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    update = { webView ->
                        webView.loadData(
                            "<html><body style=\"background-color: black\"><iframe height=\"" +
                                    size.value.height +
                                    "\" src=\"" +
                                    apdItem.videoUrl?.let { TextUtils.htmlEncode(it) } +
                                    "\" width=\"" + size.value.width +
                                    "\" frameborder=\"0\"></iframe></body></html>",
                            "text/html; charset=UTF-8",
                            null,
                        )
                    },
                )
                // The spinner covers the centered player until a page-finished callback sets the
                // loaded flag.
                if (!isLoaded.value) {
                    ProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        size = 48.dp,
                    )
                }
            }
        }
    }
}
