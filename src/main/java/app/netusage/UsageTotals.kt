/*
 * Sums one app's received and sent bytes over a time window on every network type of a
 * NetworkType. It queries NetworkStatsManager once per network for the app's uid and walks the
 * returned buckets.
 */
package app.netusage

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.pm.ApplicationInfo

class UsageTotals(val rxBytes: Long, val txBytes: Long) {
    companion object {
        fun getUsage(applicationInfo: ApplicationInfo, networkStatsManager: NetworkStatsManager, startTime: Long, endTime: Long, networkType: NetworkType): UsageTotals {
            var rxBytes = 0L
            var txBytes = 0L
            // One Bucket is reused for all queries, since getNextBucket overwrites it and its
            // bytes are added before the next call.
            val bucket = NetworkStats.Bucket()
            for (network in networkType.networks) {
                // use closes each cursor; for All the WiFi and mobile totals add, so 1 received on
                // WiFi plus 10 on mobile gives 11.
                networkStatsManager.queryDetailsForUid(network, null, startTime, endTime, applicationInfo.uid).use {
                    while (it.getNextBucket(bucket)) {
                        rxBytes += bucket.rxBytes
                        txBytes += bucket.txBytes
                    }
                }
            }
            return UsageTotals(rxBytes, txBytes)
        }
    }
}
