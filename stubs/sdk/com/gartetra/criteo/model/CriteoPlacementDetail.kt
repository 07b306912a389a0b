// Stand-in for the ad service SDK's placement detail (see ASWCriteo); the stand-in never makes one.
package com.gartetra.criteo.model

class CriteoPlacementDetail(val format: Format? = null) {
    class Format(val rawValue: String? = null)
}
