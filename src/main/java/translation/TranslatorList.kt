package translation

import home.HomeBannerOrder

/**
 * Holds translators as HomeBannerOrder entries, keeping list order.
 */
class TranslatorList(
    val translators: List<HomeBannerOrder>
)
