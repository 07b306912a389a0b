/*
 * Holds one product listing entry, with identity, price texts, display texts and its variant
 * groups, and moves it through an Android Parcel. writeToParcel writes the scalar fields in
 * declaration order, with the boolean stored as an int. It then writes a count and each variant
 * group, and each group writes its own nested record. createFromParcel must read everything back
 * in exactly that order.
 */
package com.gartetra.gardetor.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GardetorProduct(
    val code: String = "",
    val priceValue: Double = 0.0,
    val variantCode: String = "",
    val name: String? = null,
    val imagePLPUrl: String? = null,
    val brandName: String? = null,
    val rangeName: String? = null,
    val variantDescription: String? = null,
    val priceString: String? = null,
    val memberPriceString: String? = null,
    val savePriceString: String? = null,
    val hasOtherVariants: Boolean = false,
    val topPromotion: String? = null,
    val gardetorVariantGroups: List<GardetorVariantGroup> = listOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GardetorProduct> {
        override fun createFromParcel(parcel: Parcel): GardetorProduct {
            // The arguments are positional and must follow the order in writeToParcel, or every
            // later field shifts. code and variantCode use !!, so a null string in the parcel at
            // those places throws.
            return GardetorProduct(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                mutableListOf<GardetorVariantGroup>().apply {
                    // The group count is read first, then that many group records. For example, 2
                    // reads two GardetorVariantGroup records back to back, and 0 leaves the list
                    // empty.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(GardetorVariantGroup.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<GardetorProduct?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeDouble(priceValue)
        dest.writeString(variantCode)
        dest.writeString(name)
        dest.writeString(imagePLPUrl)
        dest.writeString(brandName)
        dest.writeString(rangeName)
        dest.writeString(variantDescription)
        dest.writeString(priceString)
        dest.writeString(memberPriceString)
        dest.writeString(savePriceString)
        // Stored as 1 or 0. The reader treats any nonzero value as true.
        dest.writeInt(if (hasOtherVariants) 1 else 0)
        dest.writeString(topPromotion)
        dest.writeInt(gardetorVariantGroups.size)
        // Each group writes its code, a variant count and every variant inline, so the whole
        // nested tree ends up in this parcel.
        gardetorVariantGroups.forEach { it.writeToParcel(dest, flags) }
    }
}
