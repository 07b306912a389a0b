// Stand-in for firebase-perf's Trace (see ../FirebasePerformance.kt): it measures nothing.
package com.google.firebase.perf.metrics

class Trace(private val name: String) {
    fun stop() {}
}
