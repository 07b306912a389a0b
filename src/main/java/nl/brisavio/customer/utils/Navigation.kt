/*
 * Navigates with launchSingleTop, so a route already on top is reused instead of stacked again.
 */
package nl.brisavio.customer.utils

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions

fun NavHostController.navigateTo(targetRoute: String) = navigate(
	targetRoute,
	navOptions = NavOptions.Builder().apply {
		setLaunchSingleTop(true)
	}.build()
)
