/*
 * Version check result: no update, a flexible update, or a forced update.
 */
package com.gartetra.asw.consumer2.app.versioning

enum class ConsumerUpdateType {
    NONE, FLEXIBLE, FORCE
}
