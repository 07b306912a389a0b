// Stand-in for the ad service SDK's placement rendering (see ASWCriteo); the stand-in never makes one.
package com.gartetra.criteo.model

class CriteoPlacementRendering(
    val redirectUrl: String? = null,
    val redirectUrlApp: String? = null,
    val backgroundImage: String? = null,
    val mobileBackgroundImage: String? = null,
)
