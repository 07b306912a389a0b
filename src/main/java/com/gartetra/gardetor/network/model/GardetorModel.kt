/*
 * Carries two optional lists, accessories as lists of strings and messages as plain strings, which
 * Gson fills from the JSON keys and which can then be passed through an Android Parcel.
 * writeToParcel writes a presence flag, then the count and each inner list, then messages.
 * createFromParcel reads them back in that same order. A null accessories list writes flag 0 and
 * comes back as null, not as an empty list.
 */
package com.gartetra.gardetor.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GardetorModel(
    @SerializedName("accessories") val accessories: List<List<String>>? = null,
    @SerializedName("messages") val messages: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GardetorModel> {
        override fun createFromParcel(parcel: Parcel): GardetorModel {
            // Only a flag of 0 means accessories was null. Any other value is followed by a count,
            // so 1, 3 means three inner lists come next.
            val accList = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<List<String>?>(size).apply {
                    repeat(size) {
                        // Inner lists are added exactly as read, including null entries.
                        add(parcel.createStringArrayList())
                    }
                }
            } else null
            val messagesList = parcel.createStringArrayList()
            // The cast is not checked at runtime, so null inner entries stay in the list even
            // though the declared element type is non-null.
            @Suppress("UNCHECKED_CAST")
            val accessories = accList as List<List<String>>?
            return GardetorModel(accessories, messagesList)
        }

        override fun newArray(size: Int): Array<GardetorModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (accessories != null) {
            dest.writeInt(1)
            dest.writeInt(accessories.size)
            accessories.forEach { dest.writeStringList(it) }
        } else {
            dest.writeInt(0)
        }
        // Messages come after the accessories block, so the reader must consume the whole block
        // before reading them.
        dest.writeStringList(messages)
    }
}
