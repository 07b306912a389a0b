/*
 * Supplies fixed Compose UI fragments for the product detail bottom sheets as lambda values on one
 * object, so callers can drop them into sheet or list slots instead of building the layout inline.
 * Each lambda reads its text and images from app resources and its colors and fonts from theme
 * helpers, and holds no state. The checkbox lambda takes its checked flag and click handler from
 * the caller, so the caller owns that state. Three lambdas take a caller modifier and a nullable
 * action that their full-width button forwards to. The ColumnScope and LazyItemScope lambdas can
 * only be called inside a Column or a lazy list item.
 */
package productdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import common.FULL_BUTTON
import common.HtmlText
import common.IconTextButton
import app.ui.common.Loading
import theme.AppColors
import theme.FontFamilies
import xh.b0_2

/**
 * Composable lambdas shared by the product detail bottom sheets.
 */
internal object ProductDetailBottomSheetLambdas {
        /**
         * Heading text with no modifier parameter, so its placement and padding come from whatever
         * slot it is put in; it shares its style with subtitleContent and differs only in the
         * string.
         */
        val titleContent: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.txt_title),
                color = AppColors.titleColor(),
                fontSize = 16.sp,
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            )
        }

        /**
         * Stateless toggle button: the caller passes the current flag and handles the click, so
         * the label and icon change only when the caller recomposes with a new value.
         */
        val checkboxContent: @Composable (checked: Boolean, onClick: () -> Unit) -> Unit =
            { checked: Boolean, onClick ->
                IconTextButton(
                    text = stringResource(
                        if (checked) {
                            // The same flag picks both the label and the icon, so checked = true
                            // gives the private label with ic_group_private and false gives the
                            // public pair; edit both branches together or they will disagree.
                            R.string.txt_product_group_state_private
                        } else {
                            R.string.txt_product_group_state_public
                        }
                    ),
                    textStyle = TextStyle(
                        color = AppColors.bodyColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 16.sp
                    ),
                    modifier = Modifier.padding(top = 16.dp),
                    backgroundColor = Color.White,
                    borderColor = AppColors.outlineColor(),
                    borderWidth = 1.dp,
                    icon = painterResource(
                        if (checked) R.drawable.ic_group_private else R.drawable.ic_group_public
                    ),
                    iconSize = 16.dp,
                    horizontalPadding = 24.dp,
                    verticalPadding = 12.dp,
                    onClick = onClick
                )
            }

        /**
         * Same style as titleContent, so a change to one should usually be mirrored in the other
         * to keep the two headings matching.
         */
        val subtitleContent: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.txt_subtitle),
                color = AppColors.titleColor(),
                fontSize = 16.sp,
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            )
        }

        /**
         * Success panel: the caller's modifier comes first, then the lambda adds full width and
         * 16dp side padding, so a caller's own padding adds to these 16dp instead of replacing
         * them.
         */
        val headerRowContent:
                @Composable (modifier: Modifier, onActionClick: (() -> b0_2)?) -> Unit =
            { modifier, onActionClick ->
                Column(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null content description marks the image as decorative, so accessibility
                    // services skip it.
                    Image(
                        painter = painterResource(R.drawable.ic_all_good),
                        contentDescription = null,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                    // Each child sets its own top padding (16, 16, 4, then 24dp) because the
                    // Column adds no spacing between items.
                    Text(
                        text = stringResource(R.string.txt_add_new_product_success),
                        modifier = Modifier.padding(top = 16.dp),
                        color = AppColors.bodyColor(),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 30.sp
                    )
                    Text(
                        text = stringResource(R.string.txt_add_new_product_success_description),
                        modifier = Modifier.padding(top = 4.dp),
                        color = AppColors.bodyColor(),
                        fontSize = 16.sp,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 20.sp
                    )
                    // The safe call makes the button do nothing when onActionClick is null, and
                    // whatever the action returns is ignored.
                    FULL_BUTTON(
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .fillMaxWidth(),
                        text = stringResource(R.string.txt_letsgo),
                        borderWidth = 1.dp,
                        onClick = { onActionClick?.invoke() }
                    )
                }
            }


        /**
         * The ColumnScope receiver means this can only be called inside a Column; text longer than
         * three lines is cut off with an ellipsis.
         */
        val cardTextContent: @Composable ColumnScope.() -> Unit = {
            Text(
                text = stringResource(R.string.txt_cartify_is),
                modifier = Modifier.padding(16.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = TextStyle(
                    color = AppColors.bodyColor(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.secondary(),
                    lineHeight = 24.sp
                )
            )
        }

        /**
         * No-connection panel with the same signature as headerRowContent, but the Column sets no
         * horizontal alignment, so its children line up at the start edge.
         */
        val imageTextButtonContent:
                @Composable (modifier: Modifier, onActionClick: (() -> b0_2)?) -> Unit =
            { modifier, onActionClick ->
                Column(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    // The tint draws the whole icon in red, replacing the drawable's own colors,
                    // at a fixed 52dp square.
                    Icon(
                        painter = painterResource(R.drawable.ic_no_connection),
                        contentDescription = null,
                        modifier = Modifier.size(52.dp),
                        tint = Color.Red
                    )
                    // The 16dp top gap sits below the 52dp icon; the description below it uses a
                    // smaller 8dp gap.
                    Text(
                        text = stringResource(R.string.txt_no_connection_title),
                        modifier = Modifier.padding(top = 16.dp),
                        color = AppColors.bodyColor(),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 30.sp
                    )
                    Text(
                        text = stringResource(R.string.txt_no_connection_des),
                        modifier = Modifier.padding(top = 8.dp),
                        color = AppColors.bodyColor(),
                        fontSize = 16.sp,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 20.sp
                    )
                    // The retry action is a no-op when the caller passes null, the same as the
                    // other two buttons.
                    FULL_BUTTON(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        text = stringResource(R.string.txt_retry),
                        borderWidth = 1.dp,
                        onClick = { onActionClick?.invoke() }
                    )
                }
            }


        /**
         * Third panel with the shared modifier and action signature; its heading uses 21sp instead
         * of the 24sp used by the other two panels.
         */
        val columnTextContent:
                @Composable (modifier: Modifier, onActionClick: (() -> b0_2)?) -> Unit =
            { modifier, onActionClick ->
                Column(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.txt_joy_at_work),
                        color = AppColors.bodyColor(),
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary(),
                        lineHeight = 24.sp
                    )

                    // The Row has a single child and fills the width, so the description text
                    // starts at the leading edge.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // HtmlText is given the string resource as the text to render, with the
                        // same body style as the plain descriptions in the other panels.
                        HtmlText(
                            text = stringResource(R.string.txt_description),
                            modifier = Modifier.padding(top = 8.dp),
                            style = TextStyle(
                                color = AppColors.bodyColor(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp
                            )
                        )
                    }

                    // The button sits 24dp below the description; a null action leaves it
                    // clickable but with no effect.
                    FULL_BUTTON(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        text = stringResource(R.string.txt_lets_chat),
                        borderWidth = 1.dp,
                        onClick = { onActionClick?.invoke() }
                    )
                }
            }


        /**
         * fillParentMaxSize comes from LazyItemScope and sizes the loader to the lazy list's whole
         * viewport, so it suits a list with nothing loaded yet.
         */
        val itemBoxContent: @Composable LazyItemScope.() -> Unit = {
            Loading(
                modifier = Modifier.fillParentMaxSize()
            )
        }


        /**
         * Empty-state item filling the lazy list's viewport, with its children centered both ways.
         */
        val itemTextContent: @Composable LazyItemScope.() -> Unit = {
            Column(
                modifier = Modifier
                    .fillParentMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Decorative image with no content description, shown at its own intrinsic size.
                Image(
                    painter = painterResource(id = R.drawable.ic_feature),
                    contentDescription = null
                )
                // Center alignment here only changes how wrapped lines sit; the Column already
                // centers each Text block horizontally.
                Text(
                    text = stringResource(R.string.txt_no_internet_title),
                    modifier = Modifier
                        .padding(
                            top = 24.dp
                        ),
                    color = AppColors.bodyColor(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
                Text(
                    text = stringResource(R.string.txt_no_internet_des),
                    modifier = Modifier
                        .padding(
                            top = 4.dp
                        ),
                    color = AppColors.bodyColor(),
                    fontSize = 16.sp,
                    fontFamily = FontFamilies.primary(),
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        }

        /**
         * Unlike itemBoxContent, this fills only the parent's width and lets the loader keep its
         * own height, so it fits a single row, for example below loaded items, without taking over
         * the viewport.
         */
        val itemProgressContent: @Composable LazyItemScope.() -> Unit =
            {
                Loading(
                    modifier = Modifier.fillParentMaxWidth()
                )
            }
    }
