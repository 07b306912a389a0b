/*
 * Draws a full-screen Black Friday maintenance page in Compose and hands every user action back to
 * the caller. A Scaffold takes its top bar from BlackFridayMaintenanceSingletons.surfaceContent.
 * Its body is a black Column in two parts: a weighted, scrollable section with the banner, image,
 * title, message and retry button, then a chat prompt and link on a secondary background. The
 * retry button forwards straight to onRetry. The link reads a configured URL when clicked,
 * resolves it through UrlManager and passes the result to onOpenUrl. No state is kept apart from
 * the remembered scroll position.
 */
package maintenance

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import app.di.AppConfigKey
import app.ui.common.KVButtonLayout
import app.ui.common.KVTextLink
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.AutoSizeText

/**
 * Stateless: the caller decides what retry and URL opening do, and modifier is applied only to the
 * Scaffold, not to the inner layout.
 */
@Composable
fun BlackFridayMaintenanceScreen(
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
    onOpenUrl: (String) -> Unit,
) {
    // The body Column applies background before padding(innerPadding), so black fills the whole
    // body area while the content itself is inset below the top bar.
    Scaffold(
        modifier = modifier,
        topBar = BlackFridayMaintenanceSingletons.surfaceContent,
        content = { innerPadding ->
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f, false) lets this section take at most the height left after the
                // footer text and link are measured, without being stretched to fill it. When its
                // content is taller it scrolls, so the chat footer stays on screen. When it is
                // shorter, the footer sits directly under the button.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f, false)
                            .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Joins the two banner rows with a single space and wraps the second row in a
                    // weight-700 span.
                    val lipsumText =
                        buildAnnotatedString {
                            append(stringResource(R.string.maintenance_black_friday_banner_first_row))
                            append(" ")
                            withStyle(SpanStyle(fontWeight = FontWeight(700))) { append(stringResource(R.string.maintenance_black_friday_banner_second_row)) }
                        }

                    // Capped at one line with an ellipsis, starting at 28.sp with a 16.sp minimum.
                    // Letter spacing of 0.28.em works out to 0.28 × 28 = 7.84.sp between
                    // characters at full size.
                    AutoSizeText(
                        text = lipsumText.text,
                        modifier =
                            Modifier
                                .padding(top = 16.dp)
                                .drawBehind {
                                    // Thin bands near the top and bottom edge of the banner
                                    val strokeWidth = 2.dp.toPx()
                                    // Top band: a white rect strokeWidth high across the full
                                    // width, starting at 8% of the banner height, e.g. y = 4px for
                                    // a 50px-tall banner. It is drawn behind, so the text paints
                                    // over it.
                                    drawRect(
                                        Color.White,
                                        Offset(0f, size.height * 0.08f),
                                        Size(size.width, strokeWidth),
                                    )
                                    // Bottom band starts at 96% of the height, y = 48px in the
                                    // same 50px example, and extends downward by strokeWidth from
                                    // there.
                                    drawRect(
                                        Color.White,
                                        Offset(0f, size.height * 0.96f),
                                        Size(size.width, strokeWidth),
                                    )
                                },
                        style =
                            TextStyle(
                                fontFamily = FontFamilies.primary(),
                                fontSize = 28.sp,
                                textAlign = TextAlign.Start,
                                letterSpacing = 0.28.em,
                                color = Color.White,
                                lineHeight = 29.sp,
                                fontWeight = FontWeight(400),
                            ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        minFontSize = 16.sp,
                    )

                    // A null contentDescription makes accessibility services treat the picture as
                    // decorative. The 40.dp vertical padding separates it from the banner above
                    // and the title below.
                    Image(
                        painter = painterResource(R.drawable.black_friday_maintenance_image),
                        contentDescription = null,
                        modifier =
                            Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 40.dp,
                            ),
                    )

                    // The title is 30.sp with 0.3.em spacing, which is 9.sp extra per character,
                    // and its 38.sp line height leaves room when it wraps.
                    Text(
                        text = stringResource(R.string.maintenance_black_friday_title),
                        modifier =
                            Modifier
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 8.dp),
                        style =
                            TextStyle(
                                fontFamily = FontFamilies.primary(),
                                fontSize = 30.sp,
                                textAlign = TextAlign.Start,
                                letterSpacing = 0.3.em,
                                color = Color.White,
                                lineHeight = 38.sp,
                                fontWeight = FontWeight(700),
                            ),
                    )

                    // Same style as the title at a smaller 20.sp, where 0.2.em gives 4.sp spacing
                    // per character.
                    Text(
                        text = stringResource(R.string.maintenance_black_friday_message_website_up),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style =
                            TextStyle(
                                fontFamily = FontFamilies.primary(),
                                fontSize = 20.sp,
                                textAlign = TextAlign.Start,
                                letterSpacing = 0.2.em,
                                color = Color.White,
                                lineHeight = 26.sp,
                                fontWeight = FontWeight(700),
                            ),
                    )

                    // Last item in the scrolling section. onRetry is forwarded unchanged, and both
                    // gradient ends get buttonBackground.
                    KVButtonLayout(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 32.dp),
                        text = stringResource(R.string.maintenance_black_friday_retry_button_title),
                        textStyle =
                            TextStyle(
                                fontFamily = FontFamilies.primary(),
                                fontSize = 16.sp,
                                color = AppColors.buttonText(),
                                lineHeight = 24.sp,
                                fontWeight = FontWeight(700),
                            ),
                        gradientStart = AppColors.buttonBackground(),
                        gradientEnd = AppColors.buttonBackground(),
                        onClick = onRetry,
                    )
                }

                // Footer text. fillMaxWidth plus secondaryBackground placed before the padding
                // make the color span the full width, padding included. Its 8.dp bottom padding
                // meets the link's zero top padding, so the two read as one colored block.
                Text(
                    text = stringResource(R.string.maintenance_black_friday_message_try_chat),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(AppColors.secondaryBackground())
                            .padding(horizontal = 16.dp)
                            .padding(top = 16.dp, bottom = 8.dp),
                    style =
                        TextStyle(
                            fontFamily = FontFamilies.primary(),
                            fontSize = 20.sp,
                            letterSpacing = 0.2.em,
                            color = AppColors.secondaryText(),
                            lineHeight = 26.sp,
                            fontWeight = FontWeight(700),
                        ),
                )

                // The URL is looked up from the app config only when the link is tapped, not
                // during composition. A null config string, or a null from resolveUrl, ends the
                // ?.let chain, and the tap then does nothing.
                KVTextLink(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(AppColors.secondaryBackground())
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 16.dp),
                    text = stringResource(R.string.maintenance_black_friday_message_open_chat),
                    style =
                        TextStyle(
                            fontFamily = FontFamilies.primary(),
                            fontSize = 16.sp,
                            letterSpacing = 0.32.em,
                            color = AppColors.secondaryText(),
                            lineHeight = 24.sp,
                            fontWeight = FontWeight(400),
                        ),
                    onLinkClick = {
                        KVApp.get()
                            .getConfigString(
                                CoreDefaults.configContext(),
                                AppConfigKey.MaintenanceURLBlackFriday,
                            )?.let { UrlManager.resolveUrl(it) }
                            ?.let { onOpenUrl(it) }
                    },
                )
            }
        },
    )
}
