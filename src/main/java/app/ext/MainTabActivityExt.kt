package app.ext

import nl.brisavio.customer.app.ui.main.MainTabActivity

/** Opens the customer service page. */
fun MainTabActivity.openSupport() = appSettings.openCustomerService(this)
