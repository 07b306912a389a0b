// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfecommon.camera

class MFEAndroidCameraParameters {
    var isFrontCamera: Boolean = true
}
