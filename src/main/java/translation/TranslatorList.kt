/*
 * Holds a list of HomeBannerOrder values under the name translators.
 */
package translation

import app.ui.gandalf.HomeBannerOrder

class TranslatorList(
    val translators: List<HomeBannerOrder>
)
