/*
 * Pairs each of the four service categories with a string resource for its label and a drawable
 * resource for its icon.
 */
package checkout

import app.R

enum class ServiceCategory(val text: Int, val icon: Int) {
    DELIVERY(
        text = R.string.icon_delivery,
        icon = R.drawable.icon_delivery
    ),
    PHOTO(
        text = R.string.icon_photo,
        icon = R.drawable.icon_photo
    ),
    RECYCLE(
        text = R.string.recycle,
        icon = R.drawable.recycle
    ),
    PHARMACY(
        text = R.string.category_pharmacy,
        icon = R.drawable.pharmacy
    )
}
