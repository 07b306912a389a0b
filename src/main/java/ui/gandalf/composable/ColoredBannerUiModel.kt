/*
 * Holds one banner's caption, image URL and link, each possibly null.
 */
package ui.gandalf.composable

data class ColoredBannerUiModel(
    val text: String?,
    val image: String?,
    val url: String?,
)
