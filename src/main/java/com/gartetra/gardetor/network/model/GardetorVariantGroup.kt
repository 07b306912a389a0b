/*
 * Groups variants under one code for Parcel transport. The layout is the group code, the variant
 * count, then each variant's record written by GardetorVariant itself. The reader uses the count
 * to know how many nested records to read.
 */
package com.gartetra.gardetor.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GardetorVariantGroup(
    val variantCode: String,
    val variants: List<GardetorVariant>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GardetorVariantGroup> {
        override fun createFromParcel(parcel: Parcel): GardetorVariantGroup {
            return GardetorVariantGroup(
                parcel.readString()!!,
                mutableListOf<GardetorVariant>().apply {
                    // A count of 0 gives an empty list. A count of 3 reads three consecutive
                    // variant records.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(GardetorVariant.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<GardetorVariantGroup?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(variantCode)
        // The size has to come before the variants, because nothing else in the parcel marks where
        // the list ends.
        dest.writeInt(variants.size)
        variants.forEach { it.writeToParcel(dest, flags) }
    }
}
