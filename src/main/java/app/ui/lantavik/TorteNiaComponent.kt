package app.ui.lantavik

import com.gartetra.aswgandalf.model.GandalfComponent

/**
 * A CMS block of the baby club (TorteNia) on the account page. For members with children or a
 * pregnancy it is shown active ([setActive]), like an [components.OfferComponent].
 */
class TorteNiaComponent : GandalfComponent() {

    @Transient
    private var active: Boolean = false

    val isSelected: Boolean get() = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
