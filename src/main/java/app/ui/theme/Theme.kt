/*
 * Declares one font family and a fixed palette as top-level values and small holder objects, so
 * screens read colours and fonts directly rather than through a theme lookup. Many names are
 * aliases of a few values: all font values except BarcodeFontFamily are AppFontFamily, and the
 * colour names reuse a small set of ARGB constants. Changing one shade therefore means changing
 * every alias that carries it, and none of these values follow a light or dark mode.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import nl.brisavio.customer.R

// The app's fonts and the colours that most callers import from this package.

val AppFontFamily = FontFamily(Font(R.font.family), Font(R.font.gandalf_bold, FontWeight.Bold))

/**
 * Each member returns the same family, so primary and secondary text cannot differ until one of
 * them is changed here.
 */
object AppFonts {
    fun defaultFontFamily() = AppFontFamily
    fun primary() = AppFontFamily
    val Primary = AppFontFamily
    fun secondary() = AppFontFamily
}

/**
 * The leading 0xFF is full opacity; this same value recurs under the background, banner, camera
 * and index names below.
 */
val BackgroundLight = Color(0xFFF2F2F2)
val BackgroundSecondary = Color(0xFFF2F2F2)
val BannerBackgroundColor = Color(0xFFF2F2F2)
/**
 * The only font value in this file not built on AppFontFamily.
 */
val BarcodeFontFamily = FontFamily.Monospace
val Barlow = AppFontFamily
/**
 * JvmName renames the getter seen from Java; Kotlin callers still write BodyFontFamily, and the
 * same holds for BorderColor below.
 */
@get:JvmName("get_BodyFontFamily") val BodyFontFamily = AppFontFamily
@get:JvmName("get_BorderColor") val BorderColor = Color(0xFFD6D6D6)
val BorderGrey = Color(0xFFD6D6D6)
val BrandFontFamily = AppFontFamily
val ButtonBackgroundColor = Color(0xFF2E7D32)
val ButtonBackgroundDisabled = Color(0xFFBDBDBD)
val ButtonColor = Color(0xFF2E7D32)
/**
 * Color.White here, like the other White entries, does not follow the shared constants, so
 * changing those leaves these as they are.
 */
val ButtonContentColor = Color.White
val ButtonTextColor = Color.White
val CameraBackground = Color(0xFFF2F2F2)
val CardBackgroundColor = Color.White
val CardBorderColor = Color(0xFFD6D6D6)
val CheckIconBackground = Color(0xFFE8F5E9)
val CheckIconTint = Color(0xFF2E7D32)
val ColorBorder = Color(0xFFD6D6D6)
val ColorButtonBackground = Color(0xFF2E7D32)
val ColorButtonBorder = Color(0xFFD6D6D6)
val ColorButtonIcon = Color.White
val ColorButtonText = Color.White
val ColorDivider = Color(0xFFD6D6D6)
val ColorIndexBackground = Color(0xFFF2F2F2)
val ColorLoyaltyBackground = Color(0xFFFFF3E0)
val ColorTextPrimary = Color(0xFF1A1A1A)
val CountdownBackground = Color(0xFFF9A825)
val DefaultFontFamily = AppFontFamily
val DefaultIconColor = Color(0xFF1A1A1A)
val DefaultNavBarColor = Color.White
val DefaultTextColor = Color(0xFF1A1A1A)
val DeleteConfirmColor = Color(0xFFC62828)
val DisplayFontFamily = AppFontFamily
val DividerColor = Color(0xFFD6D6D6)
val ErrorColor = Color(0xFFC62828)
val ErrorTextColor = Color(0xFFC62828)
val HeadingFontFamily = AppFontFamily
val HighlightColor = Color(0xFF2E7D32)
val InfoBackgroundColor = Color(0xFFF2F2F2)

/**
 * Grouped copies of values also declared at top level; editing one copy does not change the other.
 */
object KVColors {
    val accent = Color(0xFF2E7D32)
    val textPrimary = Color(0xFF1A1A1A)
    val textSecondary = Color(0xFF5F6368)
}


/**
 * Both members point at AppFontFamily, as in AppFonts.
 */
object KVFonts {
    val primary = AppFontFamily
    val secondary = AppFontFamily
}

/**
 * Same value as ColorLoyaltyBackground; both must be changed together to keep loyalty areas alike.
 */
val LoyaltyBackground = Color(0xFFFFF3E0)
val MessageTextColor = Color(0xFF5F6368)
val OnBackground = Color(0xFF1A1A1A)
val OrderCodeBackgroundColor = Color(0xFFF2F2F2)
val OutlineColor = Color(0xFFD6D6D6)
val PrimaryButtonColor = Color(0xFF2E7D32)
val PrimaryTextColor = Color(0xFF1A1A1A)
val PromotionNavBarColor = Color(0xFFEF6C00)
val ScreenBackgroundColor = Color(0xFFF2F2F2)
val SecondaryTextColor = Color(0xFF5F6368)
val SheetBackgroundColor = Color.White
val SheetContainerColor = Color.White
val SheetContentColor = Color(0xFF1A1A1A)
val SuccessTextColor = Color(0xFF2E7D32)
val TextDark = Color(0xFF1A1A1A)
val TextPrimaryColor = Color(0xFF1A1A1A)
val TopBarBackgroundColor = Color(0xFF2E7D32)
val WarningColor = Color(0xFFF9A825)
val bannerBackground = Color(0xFFF2F2F2)
val bodyFontFamily = AppFontFamily
val borderColor = Color(0xFFD6D6D6)
val buttonFontFamily = AppFontFamily
val cardBackground = Color.White
val subtitleColor = Color(0xFF5F6368)
val textAlert = Color(0xFFC62828)
val textColor = Color(0xFF1A1A1A)
val textSecondary = Color(0xFF5F6368)
