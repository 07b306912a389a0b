// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfemakeupkit.effects

import org.json.JSONArray

class MFEMakeupLook(val layers: JSONArray = JSONArray())
