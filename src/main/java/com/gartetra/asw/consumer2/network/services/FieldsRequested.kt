/*
 * An enum of fields levels for the services' fields query parameter, which can also be written to
 * and read from Android Parcels by constant name.
 */
package com.gartetra.asw.consumer2.network.services

import android.os.Parcel
import android.os.Parcelable

enum class FieldsRequested: Parcelable {
    DEFAULT, BASIC, MINI_CART_POPUP, FULL, VARIANT_MATRIX, VARIANT_SELECTOR, PAYMENT, PRODUCT_CODES, LIGHT;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<FieldsRequested> {
        /**
         * valueOf throws for a name that matches no constant, so renaming a constant breaks
         * reading parcels written with the old name. A null string fails at !!.
         */
        override fun createFromParcel(parcel: Parcel): FieldsRequested { return valueOf(parcel.readString()!!) }
        override fun newArray(size: Int): Array<FieldsRequested?> { return arrayOfNulls(size) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FieldsRequested> = Creator()
    }
}
