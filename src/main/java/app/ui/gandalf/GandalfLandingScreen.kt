/*
 * Draws a full-screen landing page: a cropped top image fills the box, a second image is fitted
 * across the width at the centre, and a transparent scaffold lays a back-button toolbar and a
 * bottom gradient button over both. Each nullable styling input falls back to an app colour or an
 * empty label, so a missing value never stops drawing.
 */
package app.ui.gandalf

import app.ui.system.StatusBarColor
import app.ui.common.KVButtonLayout
import app.ui.common.KVToolbarContent
import app.ui.common.KvAsyncImage
import theme.AppColors
import theme.FontFamilies
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GandalfLandingScreen(
    topImageUrl: String?,
    backgroundColor: Color?,
    bottomImageUrl: String?,
    toolbarColor: Color?,
    buttonText: String?,
    onClick: () -> Unit,
    onBack: () -> Unit
) {
    // Makes the status bar transparent so the top image shows behind it.
    StatusBarColor(color = Color.Transparent)
    Box(
        modifier = Modifier.background(backgroundColor ?: AppColors.Background),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so the second image and the scaffold stack above it; Crop fills the whole
        // box by trimming edges.
        KvAsyncImage(
            url = topImageUrl,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Fit keeps the whole image visible across the full width, centred in the box.
        KvAsyncImage(
            url = bottomImageUrl,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            contentScale = ContentScale.Fit
        )
        // The transparent container and toolbar keep the images visible; the tint falls back to
        // the app tint when none is given.
        Scaffold(topBar = {
            KVToolbarContent(
                backgroundColor = Color.Transparent,
                showBackButton = true,
                onBack = onBack, tintColor = toolbarColor ?: AppColors.ToolbarTint
            )
        }, containerColor = Color.Transparent) {
            // Padding by the scaffold's insets keeps the button clear of the top bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it),
                contentAlignment = Alignment.TopStart
            ) {
                // A null button text shows an empty label and does not hide the button.
                KVButtonLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp, vertical = 32.dp),
                    text = buttonText ?: "",
                    textStyle = TextStyle(
                        color = AppColors.ButtonText,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.Primary,
                        lineHeight = 24.sp
                    ),
                    gradientStart = AppColors.primaryGradientStart(),
                    gradientEnd = AppColors.gradientEnd(), onClick = onClick
                )
            }
        }
    }
}
