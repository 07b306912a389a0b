package events

import analytics.ParamValue
import tracking.TrackingEvent

/** The account (profile) was updated from the given location. */
class AccountEvent(location: String) : TrackingEvent("account_update") {
    private val params = locationParam(location)
    override fun params(): Map<String, ParamValue?> = params
}

/** A newsletter or club subscription was taken from the given location. */
class NewsletterEvent(location: String) : TrackingEvent("newsletter_subscribe") {
    private val params = locationParam(location)
    override fun params(): Map<String, ParamValue?> = params
}

/** A subscription was turned off and the customer stays on the given location. */
class NavigateEvent(location: String) : TrackingEvent("navigate") {
    private val params = locationParam(location)
    override fun params(): Map<String, ParamValue?> = params
}

/** The delivery address was changed in the checkout. */
class AddressUpdatedEvent : TrackingEvent("address_updated") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** A submitted password change. */
class LoadingEvent : TrackingEvent("password_change") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** A menu item was tapped; clickText is its lower-case title. */
class ItemClickEvent(clickText: String) : TrackingEvent("menu_item_click") {
    private val params = mapOf("click_text" to ParamValue(clickText))
    override fun params(): Map<String, ParamValue?> = params
}

/** A category was opened at a level of the catalog tree. */
class CategoryEvent(level: Int, name: String?) : TrackingEvent("select_category") {
    private val params = mapOf(
        "category_level" to ParamValue(level.toString()),
        "category_name" to name?.let(::ParamValue),
    )
    override fun params(): Map<String, ParamValue?> = params
}

/** App-wide events posted on the event bus. */
sealed class AppEvent {
    /** The catalog overview was opened. */
    class OverviewOpened : AppEvent()
}

private fun locationParam(location: String): Map<String, ParamValue?> = mapOf("location" to ParamValue(location))
