/*
 * Holds the filters for a product list request and copies them into and out of a Parcel by hand.
 * writeToParcel and SearchParamsCreator.createFromParcel must keep the same field order: a 0/1
 * presence flag followed by the PLP type when the flag is 1, then category code, query and
 * sorting.
 */
package app.network.repository

import android.os.Parcel
import android.os.Parcelable
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.model.ProductListSorting

data class SearchParams(
    val plpType: PLPType? = null,
    val categoryCode: String? = null,
    val query: String? = null,
    val sorting: ProductListSorting = ProductListSorting.MOST_RELEVANT
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchParams> = SearchParamsCreator()
    }

    /**
     * Blank strings count as absent, so a query of spaces with a null category code gives false.
     */
    fun hasQueryOrCategory(): Boolean {
        return query.isNullOrBlank().not() || categoryCode.isNullOrBlank().not()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (plpType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            plpType.writeToParcel(dest, flags)
        }
        dest.writeString(categoryCode)
        dest.writeString(query)
        // The sorting is stored by its enum name and read back with valueOf, so the string must
        // match a constant exactly.
        dest.writeString(sorting.name)
    }

    class SearchParamsCreator : Parcelable.Creator<SearchParams> {
        override fun createFromParcel(parcel: Parcel): SearchParams {
            return SearchParams(
                plpType = if (parcel.readInt() == 0)
                    null
                else
                    PLPType.CREATOR.createFromParcel(parcel),
                categoryCode = parcel.readString(),
                query = parcel.readString(),
                sorting = ProductListSorting.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SearchParams?> {
            return arrayOfNulls(size)
        }
    }
}
