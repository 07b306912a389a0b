/*
 * Holds the parameters that open a product list and makes them parcelable by hand. writeToParcel
 * writes the fields in declaration order, and ProductListParamsCreator reads them back in that
 * same order, so both sides must change together.
 */
package app.ui.plp

import android.os.Parcel
import android.os.Parcelable
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import nl.brisavio.customer.model.PLPType

data class ProductListParams(
    val plpType: PLPType,
    val category: NavigationCategoryHierarchy? = null,
    val brandCode: String? = null,
    val promoCode: String? = null,
    val searchTerm: String? = null,
    val query: String? = null,
    val isModal: Boolean = false,
    val showSearchBar: Boolean = false,
    val promoGroupId: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The type writes itself first, so the creator reads it first through PLPType.CREATOR.
        plpType.writeToParcel(dest, flags)
        dest.writeParcelable(category, flags)
        dest.writeString(brandCode)
        dest.writeString(promoCode)
        dest.writeString(searchTerm)
        dest.writeString(query)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(if (isModal) 1 else 0)
        dest.writeInt(if (showSearchBar) 1 else 0)
        dest.writeString(promoGroupId)
    }

    class ProductListParamsCreator : Parcelable.Creator<ProductListParams> {
        override fun createFromParcel(parcel: Parcel): ProductListParams =
            ProductListParams(
                PLPType.CREATOR.createFromParcel(parcel),
                parcel.readParcelable<NavigationCategoryHierarchy>(
                    ProductListParams::class.java.classLoader,
                ),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )

        override fun newArray(size: Int): Array<ProductListParams?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductListParams> = ProductListParamsCreator()
    }
}
