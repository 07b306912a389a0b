package app.gandalf.promo

import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent

/**
 * A run of consecutive promotion banners of a CMS page, shown as one block.
 */
data class PromoBannerBlock(
    val promoBanners: List<GandalfPromoBannerComponent>,
) : GandalfComponent()
