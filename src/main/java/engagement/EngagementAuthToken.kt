/*
 * Carries the four customer fields sent as the engagement auth token. The Gson names set its JSON
 * keys, and Parcelable lets the token move between Android components.
 */
package engagement

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EngagementAuthToken(
    @SerializedName("customer_language")
    val customerLanguage: String,
    @SerializedName("customer_identifier")
    val customerIdentifier: String,
    @SerializedName("customer_loyalty_status")
    val customerLoyaltyStatus: Boolean,
    @SerializedName("customer_consent")
    val customerConsent: Boolean,
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string aborts with
     * an exception, and any nonzero int reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerLanguage)
        parcel.writeString(customerIdentifier)
        parcel.writeInt(if (customerLoyaltyStatus) 1 else 0)
        parcel.writeInt(if (customerConsent) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, so this companion's name
     * must stay.
     */
    companion object CREATOR : Parcelable.Creator<EngagementAuthToken> {
        override fun createFromParcel(parcel: Parcel): EngagementAuthToken {
            return EngagementAuthToken(parcel)
        }

        override fun newArray(size: Int): Array<EngagementAuthToken?> {
            return arrayOfNulls(size)
        }
    }
}
