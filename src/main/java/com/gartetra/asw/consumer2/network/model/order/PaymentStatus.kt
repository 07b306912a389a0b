package com.gartetra.asw.consumer2.network.model.order

/** Whether an order has been paid. */
enum class PaymentStatus {
    NOTPAID, PARTPAID, PAID
}
