package app.taxonomy

/** The routes of the promotions taxonomy: the overview and one category's details. */
enum class StoreFinderNavigator(val route: String) {
    OVERVIEW("OVERVIEW"),
    CATEGORY_DETAILS("CATEGORY_DETAILS/{category}/{title}/{uid}"),
}
