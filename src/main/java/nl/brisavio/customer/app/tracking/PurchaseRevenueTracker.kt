package nl.brisavio.customer.app.tracking

import analytics.AnalyticsTracker
import analytics.ParamValue
import tracking.TrackingEvent

/** Loyalty-card sign-ups for revenue attribution, sent through the app's analytics. */
object PurchaseRevenueTracker {

  /** A registration that chose a loyalty card: its number and whether it is a plastic card. */
  fun trackLoyaltyCard(cardNumber: String, physical: Boolean) =
    AnalyticsTracker.track(CardEvent("loyalty_card", cardNumber, if (physical) "physical" else "none"))

  /** A registration that chose the digital card. */
  fun trackDigitalLoyalty(cardNumber: String) = AnalyticsTracker.track(CardEvent("loyalty_card", cardNumber, "digital"))

  private class CardEvent(name: String, private val cardNumber: String, private val type: String) : TrackingEvent(name) {
    override fun params(): Map<String, ParamValue?> = mapOf("card_type" to ParamValue(type), "card_number" to ParamValue(cardNumber))
  }
}
