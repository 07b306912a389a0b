package app.carousel

import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent

/**
 * A CMS carousel of banners (typeCode CarouselComponent) on the account page; its detail page
 * shows all banners, laid out as [gandalfBehaviour] says (see [app.behaviour.GandalfBehaviour]).
 */
class DrateVex(
    val gandalfBehaviour: String? = null,
    val gandalfBanners: List<GandalfPromoBannerComponent>? = null,
) : GandalfComponent()
