/*
 * Models the app's screens as a closed set of immutable page values, each carrying a content
 * group, a page section, a language and sometimes a page name, product name, view type or event
 * context. Each subclass implements Parcelable by hand. writeToParcel puts every field into the
 * parcel as a string, and enums go in by their constant name. The subclass's CREATOR companion
 * reads the same strings back in the same order through a private helper that rebuilds the value,
 * turning names back into enum constants with valueOf. The write order in writeToParcel and the
 * read order in the matching helper must stay identical, or fields shift into the wrong slots.
 */
package app.page

import android.os.Parcel
import android.os.Parcelable
import app.productlist.actions.ItemRowCount
import nl.brisavio.customer.app.core.CoreDefaults

/**
 * Page declares no fields or parcel logic of its own, so each subclass carries its fields and its
 * own writeToParcel and CREATOR. Because the class is sealed, any exhaustive when over Page must
 * be updated when a subclass is added or removed. Every subclass defaults pageSection to SHOPPING.
 * Every subclass defaults language to CoreDefaults.defaultLanguage(), which Kotlin evaluates again
 * at each construction that omits the argument, so the language is fixed when the page is built,
 * not when it is parcelled.
 */
sealed class Page: Parcelable {
    // Extended Page Screens
    data class HomePage(
        val pageName: String = "Homepage",
        val contentGroup: ContentGroup = ContentGroup.HOMEPAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {

        /**
         * Returning 0 tells the Parcelable contract that the written contents hold no file
         * descriptors, which is true here because only strings are written. Every subclass below
         * returns the same value for the same reason.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes four strings in a fixed order: pageName, contentGroup's constant name,
         * pageSection's constant name, then language. With all defaults, the strings are
         * "Homepage", "HOMEPAGE", "SHOPPING" and whatever default language was current at
         * construction. The helper in CREATOR reads them back in this exact order, so inserting or
         * reordering a write here without changing the read makes later values land in the wrong
         * fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        /**
         * Naming the companion CREATOR makes Kotlin expose a static field called CREATOR on
         * HomePage. That static field is what the Parcelable machinery looks up to rebuild the
         * object. Each subclass repeats this pattern with its own companion, typed to that
         * subclass.
         */
        companion object CREATOR : Parcelable.Creator<HomePage> {
            /**
             * The named argument parcel = parcel is what routes this call to the private helper
             * below rather than to the data class constructor, since only the helper has a
             * parameter named parcel.
             */
            override fun createFromParcel(parcel: Parcel): HomePage = HomePage(parcel = parcel)
            /**
             * arrayOfNulls returns an array of the requested length filled with nulls, which the
             * framework then fills when it unparcels a typed array. A size of 0 yields an empty
             * array.
             */
            override fun newArray(size: Int): Array<HomePage?> = arrayOfNulls(size)

            /**
             * Reads the four strings in the order writeToParcel wrote them. ContentGroup.valueOf
             * and PageSection.valueOf throw IllegalArgumentException if a string is not the exact
             * name of a constant, so renaming an enum constant breaks reading of any parcel
             * written with the old name.
             */
            private fun HomePage(parcel: Parcel): HomePage {
                // The arguments are passed by name and include no parcel parameter, so this
                // resolves to the data class constructor and not back to this helper. Passing them
                // by name also keeps each read value attached to the intended field.
                return HomePage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection= PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the same four-string layout as HomePage and differs only in default pageName and
     * contentGroup. The class of the value, not its parcel contents, is what tells the two apart.
     */
    data class WishListPage(
        val pageName: String = "Wishlist",
        val contentGroup: ContentGroup = ContentGroup.WISHLIST,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {


        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the same slot order as HomePage: pageName, then the contentGroup name, the
         * pageSection name and language. For a default instance the first two strings are
         * "Wishlist" and "WISHLIST".
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        /**
         * This is a block-bodied variant of the HomePage creator. createFromParcel again relies on
         * the named parcel argument to reach the private helper.
         */
        companion object CREATOR : Parcelable.Creator<WishListPage> {
            override fun createFromParcel(parcel: Parcel): WishListPage {
               return WishListPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<WishListPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the strings in write order. An unknown enum name makes valueOf throw instead
             * of falling back to the defaults declared on the constructor.
             */
            private fun WishListPage(parcel: Parcel): WishListPage {
                return WishListPage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has no pageName. It carries a productName instead, which defaults to an empty string, so a
     * page built without a product still writes and reads a string in that slot.
     */
    data class ProductDetailPage(
        val contentGroup: ContentGroup = ContentGroup.PDP,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
        val productName: String = "",
    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * productName is written last, after the three common fields. This is the reverse of the
         * pageName classes, which put their extra string first.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
            dest.writeString(productName)
        }

        companion object CREATOR : Parcelable.Creator<ProductDetailPage> {
            override fun createFromParcel(parcel: Parcel): ProductDetailPage {
                return ProductDetailPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<ProductDetailPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads productName fourth to match the write order above. Moving productName to the
             * front here without moving it in writeToParcel would pass the product name into
             * ContentGroup.valueOf.
             */
            private fun ProductDetailPage(parcel: Parcel): ProductDetailPage {
                return ProductDetailPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                    productName = parcel.readString(),
                )
            }
        }

    }

    /**
     * Uses the three-string layout that most subclasses share: contentGroup name, pageSection
     * name, language. It has no page-specific field.
     */
    data class FoldersPage(
        val contentGroup: ContentGroup = ContentGroup.FOLDERS,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes three strings. For a default instance, contentGroup is FOLDERS and pageSection is
         * SHOPPING.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<FoldersPage> {
            override fun createFromParcel(parcel: Parcel): FoldersPage {
                return FoldersPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<FoldersPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings back in write order. Only language is taken as is; the other
             * two go through valueOf.
             */
            private fun FoldersPage(parcel: Parcel): FoldersPage {
                return FoldersPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the same three-field shape and layout as FoldersPage, with PTLP as the default content
     * group.
     */
    data class PTLPPage(
        val contentGroup: ContentGroup = ContentGroup.PTLP,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<PTLPPage> {
            override fun createFromParcel(parcel: Parcel): PTLPPage {
                return PTLPPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<PTLPPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Follows the same three-read pattern as FoldersPage. valueOf throws on any name that
             * is not a constant of the enum.
             */
            private fun PTLPPage(parcel: Parcel): PTLPPage {
                return PTLPPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * pageName, contentGroup and viewType have no defaults, so every construction must supply
     * them. This is one of only two subclasses whose parcel carries five strings.
     */
    data class ProductListPage(
        val pageName: String,
        val contentGroup: ContentGroup,
        val viewType: ItemRowCount,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {


        override fun describeContents(): Int {
            return 0
        }

        /**
         * viewType is written third, between contentGroup and pageSection, so its slot is not at
         * either end. For example, pageName "Deals", group G and view type V produce "Deals", G's
         * name, V's name, "SHOPPING" and the language, in that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(viewType.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<ProductListPage> {
            override fun createFromParcel(parcel: Parcel): ProductListPage {
                return ProductListPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<ProductListPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads three of the five strings through valueOf: contentGroup, viewType via
             * ItemRowCount.valueOf, and pageSection. An ItemRowCount constant that is renamed or
             * removed makes reading fail just as a ContentGroup change would.
             */
            private fun ProductListPage(parcel: Parcel): ProductListPage {
                return ProductListPage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    viewType = ItemRowCount.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * pageName is required here, unlike HomePage and WishListPage, so each search page must be
     * named by its caller. The content group defaults to SEARCH.
     */
    data class SearchPage(
        val pageName: String,
        val contentGroup: ContentGroup = ContentGroup.SEARCH,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {


        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the pageName-first four-string layout shared with HomePage, WishListPage,
         * TorteNiaPage and AccountAddPointsPage.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<SearchPage> {
            override fun createFromParcel(parcel: Parcel): SearchPage {
                return SearchPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<SearchPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads pageName first, then the two enum names, then language, which mirrors
             * writeToParcel.
             */
            private fun SearchPage(parcel: Parcel): SearchPage {
                return SearchPage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Default content group is LOYALTY, shared with TorteNiaPage. This page has no pageName, so
     * the two are told apart by class and layout, not by content group.
     */
    data class LantaVikPage(
        val contentGroup: ContentGroup = ContentGroup.LOYALTY,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes three strings with no name slot. Because the default group is LOYALTY, a default
         * instance writes "LOYALTY" and "SHOPPING" before the language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<LantaVikPage> {
            override fun createFromParcel(parcel: Parcel): LantaVikPage {
                return LantaVikPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<LantaVikPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings in write order. Feeding this helper a TorteNiaPage parcel
             * would pass that page's name to ContentGroup.valueOf.
             */
            private fun LantaVikPage(parcel: Parcel): LantaVikPage {
                return LantaVikPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Also LOYALTY by default, but it requires a pageName, which is written before the enums. Its
     * parcel is one string longer than LantaVikPage's.
     */
    data class TorteNiaPage(
        val pageName: String,
        val contentGroup: ContentGroup = ContentGroup.LOYALTY,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes pageName before the enum names and language, the same layout as SearchPage.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<TorteNiaPage> {
            override fun createFromParcel(parcel: Parcel): TorteNiaPage {
                return TorteNiaPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<TorteNiaPage?> {
                return arrayOfNulls(size)
            }

            /**
             * The read order mirrors the write order. pageName has to be read first, or the first
             * enum name would be taken as the page name and every later slot would shift by one.
             */
            private fun TorteNiaPage(parcel: Parcel): TorteNiaPage {
                return TorteNiaPage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Uses the CART_PAGE group, which it shares with OfflineShoppingList. eventContext defaults to
     * "online" here and to "offline" there, so with defaults that string is the only field that
     * differs between the two.
     */
    data class CartPage(
        val contentGroup: ContentGroup = ContentGroup.CART_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
        val eventContext: String = "online",

    ): Page() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * eventContext is written fourth, after language. It is stored as a plain string with no
         * check against a fixed set of values.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
            dest.writeString(eventContext)
        }

        companion object CREATOR : Parcelable.Creator<CartPage> {
            override fun createFromParcel(parcel: Parcel): CartPage {
                return CartPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CartPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads eventContext last to match writeToParcel. If that string were dropped from
             * both the write and the read, a default CartPage and a default OfflineShoppingList
             * would have identical field values.
             */
            private fun CartPage(parcel: Parcel): CartPage {
                return CartPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                    eventContext = parcel.readString()

                )
            }
        }

    }

    /**
     * Has the same four fields and layout as CartPage, with "offline" as the default eventContext.
     * Data class equality also compares classes, so the two are never equal even when all their
     * fields match.
     */
    data class OfflineShoppingList(
        val contentGroup: ContentGroup = ContentGroup.CART_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
        val eventContext: String = "offline",
    ): Page() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the same slot order as CartPage: group, section, language, then eventContext.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
            dest.writeString(eventContext)
        }

        companion object CREATOR : Parcelable.Creator<OfflineShoppingList> {
            override fun createFromParcel(parcel: Parcel): OfflineShoppingList {
                return OfflineShoppingList(parcel = parcel)
            }

            override fun newArray(size: Int): Array<OfflineShoppingList?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the strings in the CartPage order. eventContext is taken as is, so a parcel
             * can carry any value there, not only "offline".
             */
            private fun OfflineShoppingList(parcel: Parcel): OfflineShoppingList {
                return OfflineShoppingList(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                    eventContext = parcel.readString(),
                )
            }
        }

    }

    /**
     * Defaults to the ONBOARDING group and uses the three-string layout.
     */
    data class InvalidLinkPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, the section name and the language, in that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<InvalidLinkPage> {
            override fun createFromParcel(parcel: Parcel): InvalidLinkPage {
                return InvalidLinkPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<InvalidLinkPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings back in the order they were written.
             */
            private fun InvalidLinkPage(parcel: Parcel): InvalidLinkPage {
                return InvalidLinkPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /* Add Stored Card */
    data class AddCardByCameraPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

    ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the common three strings with an ONBOARDING default group, the same as
         * InvalidLinkPage.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<AddCardByCameraPage> {
            override fun createFromParcel(parcel: Parcel): AddCardByCameraPage {
                return AddCardByCameraPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AddCardByCameraPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads in write order. Only the class separates this page from the other default
             * ONBOARDING pages.
             */
            private fun AddCardByCameraPage(parcel: Parcel): AddCardByCameraPage {
                return AddCardByCameraPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the same defaults and layout as AddCardByCameraPage, so two default instances of the two
     * classes differ only in type.
     */
    data class AddCardManuallyPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

    ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the common three strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<AddCardManuallyPage> {
            override fun createFromParcel(parcel: Parcel): AddCardManuallyPage {
                return AddCardManuallyPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AddCardManuallyPage?> {
                return arrayOfNulls(size)
            }

            private fun AddCardManuallyPage(parcel: Parcel): AddCardManuallyPage {
                return AddCardManuallyPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    // Profile Pages
    data class PersonalDetailsPage(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the common three strings with a PROFILE default group.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<PersonalDetailsPage> {
            override fun createFromParcel(parcel: Parcel): PersonalDetailsPage {
                return PersonalDetailsPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<PersonalDetailsPage?> {
                return arrayOfNulls(size)
            }

            private fun PersonalDetailsPage(parcel: Parcel): PersonalDetailsPage {
                return PersonalDetailsPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout, the same as PersonalDetailsPage.
     */
    data class KVClubBenefits(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<KVClubBenefits> {
            override fun createFromParcel(parcel: Parcel): KVClubBenefits {
                return KVClubBenefits(parcel = parcel)
            }

            override fun newArray(size: Int): Array<KVClubBenefits?> {
                return arrayOfNulls(size)
            }

            private fun KVClubBenefits(parcel: Parcel): KVClubBenefits {
                return KVClubBenefits(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class KVCardPage(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<KVCardPage> {
            override fun createFromParcel(parcel: Parcel): KVCardPage {
                return KVCardPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<KVCardPage?> {
                return arrayOfNulls(size)
            }

            private fun KVCardPage(parcel: Parcel): KVCardPage {
                return KVCardPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class TermsAndConditionsPage(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<TermsAndConditionsPage> {
            override fun createFromParcel(parcel: Parcel): TermsAndConditionsPage {
                return TermsAndConditionsPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<TermsAndConditionsPage?> {
                return arrayOfNulls(size)
            }

            private fun TermsAndConditionsPage(parcel: Parcel): TermsAndConditionsPage {
                return TermsAndConditionsPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class CommunicationPreferencesPage(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<CommunicationPreferencesPage> {
            override fun createFromParcel(parcel: Parcel): CommunicationPreferencesPage {
                return CommunicationPreferencesPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CommunicationPreferencesPage?> {
                return arrayOfNulls(size)
            }

            private fun CommunicationPreferencesPage(parcel: Parcel): CommunicationPreferencesPage {
                return CommunicationPreferencesPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Is the only PROFILE-group subclass that carries a pageName. That name is required and is
     * written first, so its parcel holds four strings instead of three.
     */
    data class AccountAddPointsPage(
        val pageName: String,
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),
    ): Page() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the pageName-first order, the same as SearchPage and TorteNiaPage.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageName)
            dest.writeString(contentGroup.name)
            dest.writeString(pageSection.name)
            dest.writeString(language)
        }

        companion object CREATOR : Parcelable.Creator<AccountAddPointsPage> {
            override fun createFromParcel(parcel: Parcel): AccountAddPointsPage {
                return AccountAddPointsPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AccountAddPointsPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads pageName before the enum names, matching writeToParcel.
             */
            private fun AccountAddPointsPage(parcel: Parcel): AccountAddPointsPage {
                return AccountAddPointsPage(
                    pageName = parcel.readString(),
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class StoreFinderScreen(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The this. qualifiers in the next writes change nothing. The three strings go out in the
         * same order as in the other three-field pages.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<StoreFinderScreen> {
            override fun createFromParcel(parcel: Parcel): StoreFinderScreen {
                return StoreFinderScreen(parcel = parcel)
            }

            override fun newArray(size: Int): Array<StoreFinderScreen?> {
                return arrayOfNulls(size)
            }

            private fun StoreFinderScreen(parcel: Parcel): StoreFinderScreen {
                return StoreFinderScreen(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class AppSettingsScreen(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<AppSettingsScreen> {
            override fun createFromParcel(parcel: Parcel): AppSettingsScreen {
                return AppSettingsScreen(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AppSettingsScreen?> {
                return arrayOfNulls(size)
            }

            private fun AppSettingsScreen(parcel: Parcel): AppSettingsScreen {
                return AppSettingsScreen(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the PROFILE default and the three-string layout.
     */
    data class AccountProfilePage(
        val contentGroup: ContentGroup = ContentGroup.PROFILE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<AccountProfilePage> {
            override fun createFromParcel(parcel: Parcel): AccountProfilePage {
                return AccountProfilePage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AccountProfilePage?> {
                return arrayOfNulls(size)
            }

            private fun AccountProfilePage(parcel: Parcel): AccountProfilePage {
                return AccountProfilePage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    // Onboarding Pages

    data class NotMemberRegistrationPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the common three strings with an ONBOARDING default group.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<NotMemberRegistrationPage> {
            override fun createFromParcel(parcel: Parcel): NotMemberRegistrationPage {
                return NotMemberRegistrationPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<NotMemberRegistrationPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings in the same order they were written.
             */
            private fun NotMemberRegistrationPage(parcel: Parcel): NotMemberRegistrationPage {
                return NotMemberRegistrationPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class ForgotPasswordPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<ForgotPasswordPage> {
            override fun createFromParcel(parcel: Parcel): ForgotPasswordPage {
                return ForgotPasswordPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<ForgotPasswordPage?> {
                return arrayOfNulls(size)
            }

            private fun ForgotPasswordPage(parcel: Parcel): ForgotPasswordPage {
                return ForgotPasswordPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class NotMemberLoginPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<NotMemberLoginPage> {
            override fun createFromParcel(parcel: Parcel): NotMemberLoginPage {
                return NotMemberLoginPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<NotMemberLoginPage?> {
                return arrayOfNulls(size)
            }

            private fun NotMemberLoginPage(parcel: Parcel): NotMemberLoginPage {
                return NotMemberLoginPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class NotMemberCreateAccountPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<NotMemberCreateAccountPage> {
            override fun createFromParcel(parcel: Parcel): NotMemberCreateAccountPage {
                return NotMemberCreateAccountPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<NotMemberCreateAccountPage?> {
                return arrayOfNulls(size)
            }

            private fun NotMemberCreateAccountPage(parcel: Parcel): NotMemberCreateAccountPage {
                return NotMemberCreateAccountPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class MemberCreateAccountPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<MemberCreateAccountPage> {
            override fun createFromParcel(parcel: Parcel): MemberCreateAccountPage {
                return MemberCreateAccountPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<MemberCreateAccountPage?> {
                return arrayOfNulls(size)
            }

            private fun MemberCreateAccountPage(parcel: Parcel): MemberCreateAccountPage {
                return MemberCreateAccountPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class CreatePasswordPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CreatePasswordPage> {
            override fun createFromParcel(parcel: Parcel): CreatePasswordPage {
                return CreatePasswordPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CreatePasswordPage?> {
                return arrayOfNulls(size)
            }

            private fun CreatePasswordPage(parcel: Parcel): CreatePasswordPage {
                return CreatePasswordPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class LoginErrorPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<LoginErrorPage> {
            override fun createFromParcel(parcel: Parcel): LoginErrorPage {
                return LoginErrorPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<LoginErrorPage?> {
                return arrayOfNulls(size)
            }

            private fun LoginErrorPage(parcel: Parcel): LoginErrorPage {
                return LoginErrorPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class AccountCreationErrorPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<AccountCreationErrorPage> {
            override fun createFromParcel(parcel: Parcel): AccountCreationErrorPage {
                return AccountCreationErrorPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<AccountCreationErrorPage?> {
                return arrayOfNulls(size)
            }

            private fun AccountCreationErrorPage(parcel: Parcel): AccountCreationErrorPage {
                return AccountCreationErrorPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class ClubMemberRegistrationPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<ClubMemberRegistrationPage> {
            override fun createFromParcel(parcel: Parcel): ClubMemberRegistrationPage {
                return ClubMemberRegistrationPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<ClubMemberRegistrationPage?> {
                return arrayOfNulls(size)
            }

            private fun ClubMemberRegistrationPage(parcel: Parcel): ClubMemberRegistrationPage {
                return ClubMemberRegistrationPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class NotClubMemberRegistrationPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<NotClubMemberRegistrationPage> {
            override fun createFromParcel(parcel: Parcel): NotClubMemberRegistrationPage {
                return NotClubMemberRegistrationPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<NotClubMemberRegistrationPage?> {
                return arrayOfNulls(size)
            }

            private fun NotClubMemberRegistrationPage(parcel: Parcel): NotClubMemberRegistrationPage {
                return NotClubMemberRegistrationPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class OptInPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<OptInPage> {
            override fun createFromParcel(parcel: Parcel): OptInPage {
                return OptInPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<OptInPage?> {
                return arrayOfNulls(size)
            }

            private fun OptInPage(parcel: Parcel): OptInPage {
                return OptInPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class ChangePasswordPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<ChangePasswordPage> {
            override fun createFromParcel(parcel: Parcel): ChangePasswordPage {
                return ChangePasswordPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<ChangePasswordPage?> {
                return arrayOfNulls(size)
            }

            private fun ChangePasswordPage(parcel: Parcel): ChangePasswordPage {
                return ChangePasswordPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class LoginPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<LoginPage> {
            override fun createFromParcel(parcel: Parcel): LoginPage {
                return LoginPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<LoginPage?> {
                return arrayOfNulls(size)
            }

            private fun LoginPage(parcel: Parcel): LoginPage {
                return LoginPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class EmailAutodetectPage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<EmailAutodetectPage> {
            override fun createFromParcel(parcel: Parcel): EmailAutodetectPage {
                return EmailAutodetectPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<EmailAutodetectPage?> {
                return arrayOfNulls(size)
            }

            private fun EmailAutodetectPage(parcel: Parcel): EmailAutodetectPage {
                return EmailAutodetectPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the ONBOARDING default and the three-string layout.
     */
    data class WelcomePage(
        val contentGroup: ContentGroup = ContentGroup.ONBOARDING,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<WelcomePage> {
            override fun createFromParcel(parcel: Parcel): WelcomePage {
                return WelcomePage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<WelcomePage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings in write order. valueOf throws on an unknown name.
             */
            private fun WelcomePage(parcel: Parcel): WelcomePage {
                return WelcomePage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    // Checkout Pages
    data class OrderHistoryPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the common three strings with a CHECKOUT default group.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<OrderHistoryPage> {
            override fun createFromParcel(parcel: Parcel): OrderHistoryPage {
                return OrderHistoryPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<OrderHistoryPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings back in the order they were written.
             */
            private fun OrderHistoryPage(parcel: Parcel): OrderHistoryPage {
                return OrderHistoryPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }
    }

    /**
     * Has the CHECKOUT default and the three-string layout.
     */
    data class OrderDetailsPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<OrderDetailsPage> {
            override fun createFromParcel(parcel: Parcel): OrderDetailsPage {
                return OrderDetailsPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<OrderDetailsPage?> {
                return arrayOfNulls(size)
            }

            private fun OrderDetailsPage(parcel: Parcel): OrderDetailsPage {
                return OrderDetailsPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }


    }

    /**
     * Has the CHECKOUT default and the three-string layout.
     */
    data class OrderConfirmationPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<OrderConfirmationPage> {
            override fun createFromParcel(parcel: Parcel): OrderConfirmationPage {
                return OrderConfirmationPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<OrderConfirmationPage?> {
                return arrayOfNulls(size)
            }

            private fun OrderConfirmationPage(parcel: Parcel): OrderConfirmationPage {
                return OrderConfirmationPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Defaults to CHECKOUT_PAGE, a different constant from the CHECKOUT used by the order pages
     * above, so the two groups parcel as different names.
     */
    data class CheckoutMemberLoginPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the group name, then the section name and language.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutMemberLoginPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutMemberLoginPage {
                return CheckoutMemberLoginPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutMemberLoginPage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutMemberLoginPage(parcel: Parcel): CheckoutMemberLoginPage {
                return CheckoutMemberLoginPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }


    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutGuestRegistrationPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutGuestRegistrationPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutGuestRegistrationPage {
                return CheckoutGuestRegistrationPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutGuestRegistrationPage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutGuestRegistrationPage(parcel: Parcel): CheckoutGuestRegistrationPage {
                return CheckoutGuestRegistrationPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutIncompleteProfilePage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutIncompleteProfilePage> {
            override fun createFromParcel(parcel: Parcel): CheckoutIncompleteProfilePage {
                return CheckoutIncompleteProfilePage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutIncompleteProfilePage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutIncompleteProfilePage(parcel: Parcel): CheckoutIncompleteProfilePage {
                return CheckoutIncompleteProfilePage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutDeliveryMethodPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutDeliveryMethodPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutDeliveryMethodPage {
                return CheckoutDeliveryMethodPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutDeliveryMethodPage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutDeliveryMethodPage(parcel: Parcel): CheckoutDeliveryMethodPage {
                return CheckoutDeliveryMethodPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutLoggedInSixteenPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutLoggedInSixteenPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutLoggedInSixteenPage {
                return CheckoutLoggedInSixteenPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutLoggedInSixteenPage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutLoggedInSixteenPage(parcel: Parcel): CheckoutLoggedInSixteenPage {
                return CheckoutLoggedInSixteenPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutEnterEmailPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutEnterEmailPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutEnterEmailPage {
                return CheckoutEnterEmailPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutEnterEmailPage?> {
                return arrayOfNulls(size)
            }

            private fun CheckoutEnterEmailPage(parcel: Parcel): CheckoutEnterEmailPage {
                return CheckoutEnterEmailPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * Has the CHECKOUT_PAGE default and the three-string layout.
     */
    data class CheckoutPaymentPage(
        val contentGroup: ContentGroup = ContentGroup.CHECKOUT_PAGE,
        val pageSection: PageSection = PageSection.SHOPPING,
        val language: String = CoreDefaults.defaultLanguage(),

        ): Page()  {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contentGroup.name)
            dest.writeString(this.pageSection.name)
            dest.writeString(this.language)
        }

        companion object CREATOR : Parcelable.Creator<CheckoutPaymentPage> {
            override fun createFromParcel(parcel: Parcel): CheckoutPaymentPage {
                return CheckoutPaymentPage(parcel = parcel)
            }

            override fun newArray(size: Int): Array<CheckoutPaymentPage?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the three strings back in write order.
             */
            private fun CheckoutPaymentPage(parcel: Parcel): CheckoutPaymentPage {
                return CheckoutPaymentPage(
                    contentGroup = ContentGroup.valueOf(parcel.readString()),
                    pageSection = PageSection.valueOf(parcel.readString()),
                    language = parcel.readString(),
                )
            }
        }

    }

    /**
     * The empty companion gives Page.Companion as a receiver, so extension functions can be
     * declared on it. It is not a Parcelable.Creator, so unparcelling always goes through a
     * concrete subclass's own CREATOR.
     */
    companion object {}
}
