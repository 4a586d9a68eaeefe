/*
 * Reports received and transmitted byte totals for one package over a time window and network
 * type, as string maps keyed like the all-apps report. It runs synchronously, so AppUsageMapLoader
 * moves it onto the IO dispatcher.
 */
package app.netusage

import android.app.usage.NetworkStatsManager
import android.content.Context

class SingleAppUsageQuery(private val owner: Owner, private val startTime: Long, private val endTime: Long, private val networkType: Int, private val packageName: String) {

    fun run(): Map<String, String> {
        val context = owner.context!!
        
        val networkType = when (networkType) {
            1 -> NetworkType.All
            2 -> NetworkType.WiFi
            3 -> NetworkType.Mobile
            else -> NetworkType.All
        }
        
        val networkStatsManager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // nothing here catches it.
        val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        val totals = UsageTotals.getUsage(applicationInfo, networkStatsManager, startTime, endTime, networkType)
        return mapOf(
            "packageName" to applicationInfo.packageName,
            "rxTotalBytes" to totals.rxBytes.toString(),
            "txTotalBytes" to totals.txBytes.toString(),
        )
    }
}
