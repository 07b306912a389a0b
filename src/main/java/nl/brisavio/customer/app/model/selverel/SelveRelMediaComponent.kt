package nl.brisavio.customer.app.model.selverel

import com.gartetra.asw.consumer2.network.model.page.Component

/**
 * A CMS component (typeCode SelverelMediaContainerComponent) holding one model for the make-up
 * try-on: a grid image and a before/after image.
 */
class SelveRelMediaComponent(
    val modelMedia: ModelMedia? = null,
) : Component() {

    class ModelMedia(
        val grid: Media? = null,
        val beforeAfter: Media? = null,
    )

    class Media(
        val url: String? = null,
        val downloadUrl: String? = null,
    ) {
        fun hasImage(): Boolean = !url.isNullOrBlank() || !downloadUrl.isNullOrBlank()
    }
}
