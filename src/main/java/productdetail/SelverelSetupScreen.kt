/*
 * Renders the setup step for a virtual try-on. The upper half shows a three-column grid of preset
 * model images, and the lower half shows a button that starts the flow with the camera. The
 * composable holds no state of its own. It only lays out the supplied models and passes each
 * choice to one of the two callbacks.
 */
package productdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.model.selverel.SelveRelMediaComponent
import app.ui.common.KVButtonLayout
import app.ui.common.KvAsyncImage
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

/**
 * An empty models list leaves the grid empty, but both headers, both descriptions and the camera
 * button still appear. onVirtualTryOnWithModel receives a URL string, while
 * onVirtualTryOnWithCamera receives nothing.
 */
@Suppress("kotlin:S3776")
@Composable
fun SelverelSetupScreen(
    models: List<SelveRelMediaComponent>,
    onVirtualTryOnWithModel: (String) -> Unit,
    onVirtualTryOnWithCamera: () -> Unit,
) {
    // The background comes before the padding, so the 16dp inset is painted with the screen
    // background too. Swapping the two modifiers would leave an uncoloured border around the
    // content.
    Column(
        modifier =
            Modifier
                .background(AppColors.backgroundColor())
                .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Heading for the model section. Its TextStyle is repeated for the second heading, so a
        // change to one must be made to both to keep them matching.
        Text(
            text = stringResource(R.string.product_selverel_setup_glambot_header),
            style =
                TextStyle(
                    color = AppColors.primaryTextColor(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    letterSpacing = 0.24.em,
                    lineHeight = 32.sp,
                ),
        )

        // The 8dp top padding separates the description from its heading. Its style is mirrored in
        // the camera section's description.
        Text(
            text = stringResource(R.string.product_selverel_setup_glambot_description),
            modifier =
                Modifier.padding(
                    top = 8.dp,
                ),
            style =
                TextStyle(
                    color = AppColors.primaryTextColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.primary(),
                    letterSpacing = 0.32.em,
                    lineHeight = 24.sp,
                ),
        )

        // Fixed(3) puts three cells in each row, so seven models give three rows with a single
        // cell in the last. No key is given, so items are tracked by position. contentType returns
        // null for every item, so all cells share one type for reuse.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier =
                Modifier.padding(
                    vertical = 16.dp,
                ),
            content = {
                items(
                    items = models,
                    contentType = { null },
                    itemContent = { modelMediaComponent ->
                        KvAsyncImage(
                            url = modelMediaComponent.modelMedia?.grid?.url,
                            modifier =
                                Modifier
                                    .clickableRippleEffect {
                                        // The downloadUrl is tried first and the plain url second.
                                        // If modelMedia, beforeAfter or both URLs are null,
                                        // return@clickableRippleEffect leaves the click handler
                                        // before the callback runs, so the tap does nothing. The
                                        // clickable modifier comes before the padding, so the 4dp
                                        // gap is inside the tap and ripple area.
                                        onVirtualTryOnWithModel.invoke(
                                            modelMediaComponent.modelMedia?.beforeAfter?.downloadUrl ?: modelMediaComponent.modelMedia?.beforeAfter?.url ?: return@clickableRippleEffect,
                                        )
                                    }.padding(
                                        4.dp,
                                    ),
                        )
                    },
                )
            },
        )

        // Heading for the camera section, styled the same as the model heading.
        Text(
            text = stringResource(R.string.product_selverel_setup_yourface_header),
            style =
                TextStyle(
                    color = AppColors.primaryTextColor(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    letterSpacing = 0.24.em,
                    lineHeight = 32.sp,
                ),
        )

        // Description for the camera section, with the same 8dp top gap as the first description.
        Text(
            text = stringResource(R.string.product_selverel_setup_yourface_description),
            modifier =
                Modifier.padding(
                    top = 8.dp,
                ),
            style =
                TextStyle(
                    color = AppColors.primaryTextColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.primary(),
                    letterSpacing = 0.32.em,
                    lineHeight = 24.sp,
                ),
        )

        // gradientStart and gradientEnd are the same colour, so the button has a solid fill. The
        // icon is placed after the text. onClick is the camera callback itself, so a tap calls it
        // with no argument.
        KVButtonLayout(
            text = stringResource(id = R.string.product_selverel_setup_yourface_cta),
            textStyle =
                TextStyle(
                    color = AppColors.buttonTextColor(),
                    fontSize = 20.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    letterSpacing = 0.2.em,
                    lineHeight = 26.sp,
                ),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
            gradientStart = AppColors.buttonBackgroundColor(),
            gradientEnd = AppColors.buttonBackgroundColor(),
            borderColor = AppColors.buttonBorderColor(),
            icon = painterResource(id = R.drawable.ic_cam_flip),
            iconAtEnd = true,
            onClick = onVirtualTryOnWithCamera,
        )
    }
}
