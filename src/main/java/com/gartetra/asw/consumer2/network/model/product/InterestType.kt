/*
 * Two interest kinds; with no @SerializedName here, Gson reads and writes them by constant name.
 */
package com.gartetra.asw.consumer2.network.model.product

enum class InterestType {
    BACK_IN_STOCK, PRICE_REDUCTION
}
