/*
 * Reads the roundels feature switch as a boolean configuration value.
 */
package config

import com.gartetra.asw.consumer2.network.network.controller.ConfigurationsController

internal suspend fun ConfigurationsController.isRoundelsEnabled() =
    getBooleanValue("multi.roundels.product.enabled")
