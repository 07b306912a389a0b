/*
 * Shows a bottom sheet for a product with medical details, holding its own small navigation host
 * with two pages. The start page shows fixed notices, the product's optional OTC warning, a
 * primary button and a text-style button that opens the details page. The details page lists the
 * product's items, their sections and their rows in a scroll area, with the same primary button
 * pinned below it. Each page sets isModalPresented when it enters composition, and that flag
 * decides what decision handler the sheet receives. onDismiss goes to the sheet's close intent,
 * and onClickUrl is called only from row titles that have a non-blank link.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.offers.ProductMedicalInfo
import components.AppNavHost
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

/**
 * A null product still shows the start page's fixed texts and buttons, but no warning, and the
 * details page then shows only its button.
 */
@Composable
fun MedicalProductSheet(
    product: ProductMedicalInfo?,
    onAddToCart: () -> Unit,
    onClickUrl: (url: String) -> Unit,
    onDismiss: () -> Unit
) {
    // The controller is remembered, so the back stack survives recomposition but starts again at
    // the start route each time the sheet enters composition.
    val navController = rememberNavController()
    // true while the details destination is shown, so back navigates to the start destination
    var isModalPresented by remember { mutableStateOf(false) }

    // The handler is chosen again on each recomposition: while details is showing it is a lambda
    // that pops back to the start page, and otherwise null is passed and ModalBottomSheet decides
    // what happens.
    ModalBottomSheet(
        onCloseIntent = onDismiss,
        decisionHandler = if (isModalPresented) {
            { navController.popBackStack() }
        } else null,
        topPadding = 32.dp
    ) { modifier, hideSheet ->
        AppNavHost(navController = navController, startDestination = "disclaimer_start", modifier = modifier) {
            // This route string must match startDestination above, or the host has no start page
            // to show.
            composable("disclaimer_start") {
                // The effect runs once each time this page enters composition, including after
                // popping back from details, so the flag is reset here rather than at the navigate
                // call site.
                LaunchedEffect(Unit) { isModalPresented = false }
                Column(
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.medical_sheet_otc_heading),
                        style = TextStyle(
                            color = AppColors.primaryText(),
                            fontSize = 21.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 24.sp
                        )
                    )
                    Text(
                        text = stringResource(R.string.medical_sheet_otc_title),
                        style = TextStyle(
                            color = AppColors.primaryText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        )
                    )
                    // The warning appears only when both product and its pharmacyOtcWarning are
                    // non-null, and its text is passed to KVTextHtml rather than to Text.
                    product?.pharmacyOtcWarning?.let {
                        KVTextHtml(
                            text = it,
                            textStyle = TextStyle(
                                color = AppColors.primaryText(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp
                            )
                        )
                    }
                    Text(
                        text = stringResource(R.string.medical_sheet_prescription_title),
                        style = TextStyle(
                            color = AppColors.primaryText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        )
                    )
                    // The extra horizontal padding and the secondary colour set this text apart
                    // from the bold title above it.
                    Text(
                        text = stringResource(R.string.medical_sheet_prescription_text),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = AppColors.secondaryText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        )
                    )
                    Text(
                        text = stringResource(R.string.medical_sheet_title),
                        style = TextStyle(
                            color = AppColors.primaryText(),
                            fontSize = 21.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 24.sp
                        )
                    )
                    // The label is read here, outside onClick, because stringResource may only be
                    // called during composition.
                    val title = stringResource(R.string.medical_sheet_read_message)
                    // onAddToCart runs before the sheet is hidden, and when hideSheet is null the
                    // sheet stays open after the product is added.
                    KVButtonPrimary(
                        text = title,
                        textStyle = TextStyle(
                            color = AppColors.actionText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        ),
                        icon = painterResource(R.drawable.chevron_forward),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            onAddToCart()
                            hideSheet?.invoke()
                        }
                    )
                    // The transparent container and border make this button look like plain text,
                    // and navigating pushes details on top of the start page so that popping
                    // returns here.
                    KVButtonContainer(
                        containerColor = Color.Transparent,
                        borderColor = Color.Transparent,
                        onClick = { navController.navigate("disclaimer_details") }
                    ) {
                        Text(
                            text = stringResource(R.string.medical_sheet_more_info),
                            style = TextStyle(
                                color = AppColors.secondaryText(),
                                fontSize = 16.sp,
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp
                            )
                        )
                    }
                }
            }
            // Entered only through the navigate call on the start page.
            composable("disclaimer_details") {
                // Setting the flag makes the sheet's next recomposition receive the popBackStack
                // handler.
                LaunchedEffect(Unit) { isModalPresented = true }
                Column(
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // weight(1f) gives the scroll area all the height the button does not take,
                    // keeping the button in view, and because padding comes after verticalScroll
                    // it scrolls along with the content.
                    Column(modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)) {
                        // An item with a null name is skipped completely, sections and rows
                        // included, because the section loop runs inside the title's let block.
                        product?.apdItems?.forEach { info ->
                            info.name?.let {
                                // Each item name carries 24dp of top padding, which is what
                                // separates one item from the next.
                                Text(
                                    text = it,
                                    modifier = Modifier.padding(top = 24.dp),
                                    color = AppColors.primaryText(),
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamilies.primary(),
                                    lineHeight = 30.sp
                                )
                                // The first section title gets no top padding, since the item name
                                // just above already has 24dp; a null or blank section title is
                                // skipped, but that section's rows are still shown.
                                info.sections.forEachIndexed { subIndex, section ->
                                    section.title?.takeIf { it.isNotBlank() }?.let {
                                        // subIndex counts every section, so when section 0 has a
                                        // blank title, section 1's title still gets the full 24dp.
                                        Text(
                                            text = it,
                                            modifier = Modifier.padding(top = if (subIndex == 0) 0.dp else 24.dp),
                                            color = AppColors.primaryText(),
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamilies.primary(),
                                            lineHeight = 30.sp
                                        )
                                    }
                                    // Every row is visited, and its title and its data are each
                                    // shown or skipped on their own.
                                    section.rows.forEachIndexed { rowIndex, row ->
                                        row.title?.takeIf { it.isNotBlank() }?.let {
                                            // A blank link counts the same as no link, so the
                                            // title is shown but cannot be tapped.
                                            val link = row.link?.takeIf { l -> l.isNotBlank() }
                                            // For example, row 0's title gets 8dp and row 2's gets
                                            // 24dp; rowIndex counts skipped rows too, so when row
                                            // 0's title is blank, row 1's title still gets 24dp.
                                            val baseModifier = Modifier.padding(top = if (rowIndex == 0) 8.dp else 24.dp)

                                            val modifier = if (link != null) {
                                                // The captured non-null link is what onClickUrl
                                                // receives, so the caller never gets a blank string.
                                                baseModifier.clickableRippleEffect { onClickUrl(link) }
                                            } else {
                                                baseModifier
                                            }

                                            Text(
                                                text = it,
                                                modifier = modifier,
                                                style = TextStyle(
                                                    color = AppColors.primaryText(),
                                                    fontSize = 16.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    fontFamily = FontFamilies.primary(),
                                                    lineHeight = 20.sp
                                                )
                                            )
                                        }
                                        // The data is checked only for null, so an empty string
                                        // still goes to KVTextHtml, and it shows even when the
                                        // row's title was skipped.
                                        row.data?.let {
                                            KVTextHtml(
                                                text = it,
                                                textStyle = TextStyle(
                                                    color = AppColors.primaryText(),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamilies.primary(),
                                                    lineHeight = 20.sp
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The label repeats the start page's button, so both pages offer the same
                    // action.
                    val title = stringResource(R.string.medical_sheet_read_message)
                    // Sitting outside the weighted scroll column, this button stays below the list
                    // however long it grows, and it also closes the whole sheet rather than
                    // returning to the start page.
                    KVButtonPrimary(
                        text = title,
                        textStyle = TextStyle(
                            color = AppColors.actionText(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        ),
                        icon = painterResource(R.drawable.chevron_forward),
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        onClick = {
                            onAddToCart()
                            hideSheet?.invoke()
                        }
                    )
                }
            }
        }
    }
}
