package app.ui.orders

import nl.brisavio.customer.R

/** The order history's tabs; the first holds the online orders. */
enum class OrderTab(val titleRes: Int) {
    ONLINE(R.string.orders_tab_online),
    STORE(R.string.orders_tab_store),
}
