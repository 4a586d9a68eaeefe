/*
 * Reports traffic for every installed app: UsageTotals sums received and transmitted bytes per app
 * over the time window and network, and each result becomes a map of strings. The owner's context
 * must be non-null when run is called.
 */
package app.netusage

import android.app.usage.NetworkStatsManager
import android.content.Context

class AllAppsUsageQuery(private val owner: Owner, private val startTime: Long, private val endTime: Long, private val networkType: Int) {

    suspend fun run(): List<Map<String, String>> {
        val context = owner.context!!
        
        // Codes 1, 2 and 3 pick All, WiFi and Mobile; any other value falls back to All.
        val networkType = when (networkType) {
            1 -> NetworkType.All
            2 -> NetworkType.WiFi
            3 -> NetworkType.Mobile
            else -> NetworkType.All
        }
        
        val networkStatsManager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        return context.packageManager.getInstalledApplications(0).map { applicationInfo ->
            val totals = UsageTotals.getUsage(applicationInfo, networkStatsManager, startTime, endTime, networkType)
            mapOf(
                "packageName" to applicationInfo.packageName,
                "rxTotalBytes" to totals.rxBytes.toString(),
                "txTotalBytes" to totals.txBytes.toString(),
            )
        }
    }
}
