package app.config

import com.gartetra.asw.consumer2.network.network.controller.ConfigurationsController

/** Whether a promotion list may show several promotions (GET configurations?key=multiplePromosEnabled); null when unknown. */
suspend fun ConfigurationsController.isMultiplePromosEnabled(): Boolean? = getBooleanValue("multiplePromosEnabled")
