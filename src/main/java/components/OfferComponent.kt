package components

import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent

/**
 * A CMS block of personal offers (typeCode OfferComponent). [id] names the offer category
 * component whose offers it shows; those are filled in for loyalty members ([updateOffers]).
 * A selected (active) block is highlighted.
 */
class OfferComponent(
    val id: String? = null,
    val buttonText: String? = null,
    val allOffersLink: String? = null,
) : GandalfComponent() {

    @Transient
    private var personalOffers: List<GandalfPersonalOffersComponent>? = null

    @Transient
    private var active: Boolean = false

    val offers: List<GandalfPersonalOffersComponent>? get() = personalOffers

    val isSelected: Boolean get() = active

    fun updateOffers(offers: List<GandalfPersonalOffersComponent>) {
        personalOffers = offers
    }

    fun setActive(active: Boolean) {
        this.active = active
    }
}
