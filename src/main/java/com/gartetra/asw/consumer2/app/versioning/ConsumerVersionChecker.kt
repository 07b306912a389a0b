/*
 * Decides whether the running build needs an update by matching its version code against rules in
 * the remote configuration's Versions list. checkVersion can refresh the configuration first and
 * waits for it to be ACTIVE, then the overloads test each rule. A matching rule gives FORCE or
 * FLEXIBLE by its hard-mode flag, and anything else gives NONE.
 */
package com.gartetra.asw.consumer2.app.versioning

import com.google.gson.internal.LinkedTreeMap
import com.gartetra.asw.consumer2.app.ConsumerApp
import remoteconfig.RemoteConfiguration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class ConsumerVersionChecker(val app: ConsumerApp) {

    /**
     * A missing AppStoreURL makes every rule be skipped, so the result is then NONE.
     */
    private fun checkAppVersion(versionCode: Long): ConsumerUpdateType {
        return checkAppVersion(
            versionCode,
            app.configuration.getConfigValues()?.getString("AppStoreURL"),
            @Suppress("UNCHECKED_CAST")
            app.configuration.getConfigValues()?.getList("Versions") as ArrayList<LinkedTreeMap<String, Any>>?
        )
    }

    suspend fun checkVersion(versionCode: Long, refresh: Boolean = false): ConsumerUpdateType {
        if(refresh) {
            app.configuration.refresh()
        }

        return if(
            app.configuration.getStatus().value == RemoteConfiguration.Status.ACTIVE
        ) {
            // This branch is outside runCatching, so errors from the check reach the caller.
            checkAppVersion(versionCode)
        } else {
            runCatching {
                // Suspends until the status is ACTIVE; any failure other than cancellation while
                // waiting or checking gives NONE.
                app.configuration.getStatus().filter { app.configuration.getStatus().value == RemoteConfiguration.Status.ACTIVE }.first()
                checkAppVersion(versionCode)
            }.onFailure { if (it is CancellationException) throw it }.getOrDefault(ConsumerUpdateType.NONE)
        }
    }

    private fun checkAppVersion(
        versionCode: Long,
        appStore: String?,
        versionList: ArrayList<LinkedTreeMap<String, Any>>?
    ): ConsumerUpdateType {
        // Reads a reversed copy, so the last matching entry in config order wins and the
        // configuration's own list keeps its order for the next check.
        versionList?.reversed()?.let { versionDataList ->
            return versionDataList.mapNotNull {
                val hardMode = it["HardModeV2"] as? Boolean
                val operator = it["OperatorV2"] as? String
                // JSON numbers may arrive as Double, so 105.0 becomes 105.
                val appVersion = (it["AppVersionV2"] as? Number)?.toLong()
                if(hardMode == null || operator == null || appVersion == null || appStore == null) {
                    return@mapNotNull null
                }

                // An unknown operator counts as no match.
                val isResult = when(operator) {
                    ">=" -> versionCode >= appVersion
                    "==" -> versionCode == appVersion
                    "<=" -> versionCode <= appVersion
                    ">" -> versionCode > appVersion
                    "<" -> versionCode < appVersion
                    else -> false
                }
                return@mapNotNull if(isResult) {
                    if(hardMode) {
                        ConsumerUpdateType.FORCE
                    } else {
                        ConsumerUpdateType.FLEXIBLE
                    }
                } else {
                    null
                }
            }.firstOrNull() ?: ConsumerUpdateType.NONE
        } ?: return ConsumerUpdateType.NONE
    }
}
