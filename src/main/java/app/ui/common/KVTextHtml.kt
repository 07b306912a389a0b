/*
 * Shows an HTML string in a classic TextView hosted in Compose, with link taps passed to a
 * UrlManager injected through Koin. The factory builds and styles the view once. The update block
 * parses the HTML again on each recomposition, so changes to text apply, but later changes to
 * maxLines, minLines or textStyle do not reach the existing view.
 */
package app.ui.common

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.utils.ClickableLinkMovementMethod
import org.koin.compose.koinInject

@Composable
fun KVTextHtml(
    text: String,
    maxLines: Int? = null,
    minLines: Int = 0,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
) {
    val urlManager = koinInject<UrlManager>()

    AndroidView(
        factory = { context ->
            TextView(context).apply {
                // Link taps open the tapped URL through urlManager, using the view's own context.
                movementMethod =
                    ClickableLinkMovementMethod(
                        onLinkClicked = { destinationUrl ->
                            urlManager.openUrl(context, destinationUrl)
                            true
                        },
                    )
                // A null maxLines means no line limit.
                this.maxLines = maxLines ?: Int.MAX_VALUE
                this.minLines = minLines

                // With a null textStyle, the size, colors, font and line height all stay at the
                // TextView defaults.
                textStyle?.let {
                    // The raw number of the style's font size is read as sp, so 16.sp becomes 16.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, it.fontSize.value)
                    this.setTextColor(it.color.toArgb())
                    this.setLinkTextColor(ContextCompat.getColor(context, R.color.kvss_blue))

                    // A weight is applied only on API 28 and above, where Typeface.create accepts
                    // a family, a weight and an italic flag. It defaults to 400 when the style has
                    // no weight, and older versions use the loaded font unchanged.
                    ResourcesCompat.getFont(context, R.font.family)?.let { font ->
                        val typeface =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                Typeface.create(font, it.fontWeight?.weight ?: 400, false)
                            } else {
                                font
                            }
                        this.typeface = typeface
                    }

                    // The setLineHeight overload that takes a unit exists from API 34, so below
                    // that level the style's line height is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        setLineHeight(TypedValue.COMPLEX_UNIT_SP, it.lineHeight.value)
                    }
                }
            }
        },
        modifier = modifier,
        update = {
            it.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        },
    )
}
