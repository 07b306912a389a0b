package nl.brisavio.customer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a product list shows: a search, a category, a brand, a promotion, or the customer's
 * earlier purchases (all, or those now on offer). Parcelled by name.
 */
enum class PLPType : Parcelable {
    SEARCH,
    CATEGORY,
    BRAND,
    PROMOTION,
    PURCHASED_PRODUCTS,
    PURCHASED_PRODUCTS_IN_OFFER;

    val isPurchasedProduct: Boolean get() = this == PURCHASED_PRODUCTS || this == PURCHASED_PRODUCTS_IN_OFFER

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLPType> = object : Parcelable.Creator<PLPType> {
            override fun createFromParcel(parcel: Parcel): PLPType = valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<PLPType?> = arrayOfNulls(size)
        }
    }
}
