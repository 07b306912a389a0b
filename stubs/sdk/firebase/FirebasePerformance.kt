// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
// registry here serves: a trace is started and stopped and nothing is measured or sent.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    companion object {
        @JvmStatic
        fun startTrace(traceName: String): Trace = Trace(traceName)
    }
}
