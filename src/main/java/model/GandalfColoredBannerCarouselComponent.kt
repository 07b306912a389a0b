package model

import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfImage

/** A carousel of small banners on a coloured band (typeCode ColoredBannerCarouselComponent). */
data class GandalfColoredBannerCarouselComponent(
    val backgroundColor: String? = null,
    val gandalfNestedComponents: List<Banner>? = null,
) : GandalfComponent() {
    /** One banner: its image, text and link. */
    data class Banner(
        val title: String? = null,
        val media: GandalfImage? = null,
        val url: String? = null,
        val localizedURLLink: String? = null,
    )
}
