package repository

import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The shop's category tree as far as it is loaded, with the message of a failed load; empty until
 * then. The URL routing looks category paths up in it.
 */
class CategoriesRepository {
    val navigationState = MutableStateFlow<Pair<NavigationCategoryHierarchy?, String?>>(null to null)
}
