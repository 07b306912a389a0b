package app.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.utils.clickableRippleEffect
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import theme.AppColors

/** An image loaded by Glide from [url]; the drawables stand in while it loads and when it fails. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RemoteImage(
    url: String?,
    modifier: Modifier = Modifier,
    @DrawableRes placeholderPainter: Int? = null,
    @DrawableRes errorPainter: Int? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
        loading = placeholderPainter?.let { placeholder(it) },
        failure = errorPainter?.let { placeholder(it) },
    )
}

/** The toolbar's top row: a back icon when [onBack] is given, and a spinner while loading. */
@Composable
fun ToolbarContent(
    modifier: Modifier = Modifier,
    showBackground: Boolean = false,
    iconTintColor: Color = Color.Unspecified,
    backIcon: Painter,
    showLoading: Boolean = false,
    textColor: Color = AppColors.toolbarContent(),
    onBack: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .then(if (showBackground) Modifier.background(AppColors.toolbarBackground()) else Modifier)
            .height(56.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            Icon(
                painter = backIcon,
                contentDescription = stringResource(R.string.ic_left_arrow_icon),
                modifier = Modifier.size(24.dp).clip(CircleShape).clickableRippleEffect(onBack),
                tint = iconTintColor,
            )
        } else {
            Spacer(Modifier.size(24.dp))
        }
        if (showLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = textColor, strokeWidth = 2.dp)
    }
}
