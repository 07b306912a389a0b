package pricing

import java.util.Currency

/** The shop's currency: prices in the Netherlands and Belgium are in euro. */
fun defaultCurrency(): Currency? = Currency.getInstance("EUR")
