/*
 * Describes one selectable variant option: its description and type, an optional parent
 * description, a stock flag and an optional list of codes. It is written to and read from an
 * Android Parcel as five values in a fixed order.
 */
package com.gartetra.gardetor.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GardetorVariant(
    val parentDescription: String? = null,
    val description: String,
    val type: String,
    val isOutOfStock: Boolean,
    val variantCode: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GardetorVariant> {
        /**
         * Reads in the same order as writeToParcel. description and type use !!, so a null at
         * those places throws.
         */
        override fun createFromParcel(parcel: Parcel) = GardetorVariant(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.createStringArrayList()
        )
        override fun newArray(size: Int) = arrayOfNulls<GardetorVariant>(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(parentDescription)
            writeString(description)
            writeString(type)
            writeInt(if (isOutOfStock) 1 else 0)
            // A null list is written as a null marker, and createStringArrayList returns null for
            // it, so null and empty lists stay distinct.
            writeStringList(variantCode)
        }
    }
}
