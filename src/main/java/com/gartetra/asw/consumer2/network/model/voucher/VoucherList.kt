package com.gartetra.asw.consumer2.network.model.voucher

/** API model, read from JSON with Gson. */
data class VoucherList(
    val vouchers: List<VoucherList.Voucher>? = null,
) {
    data class Voucher(
        val code: String? = null,
        val voucherCode: String? = null,
        val name: String? = null,
        val description: String? = null,
    )
}
