/*
 * An entry counts as free when any one of its three nullable flags is exactly true; null counts as
 * not free.
 */
package com.gartetra.asw.consumer2.network.extension.order

import com.gartetra.asw.consumer2.network.model.order.OrderEntry

val OrderEntry.isFreeProduct: Boolean inline get() = isGwp == true || giveAway == true || freeSample == true
