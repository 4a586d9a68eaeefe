/*
 * Runs the single-app usage query on the IO dispatcher, then passes its map to the callback in the
 * caller's context; if the query throws, the callback is skipped.
 */
package app.netusage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUsageMapLoader(private val callback: UsageCallback, private val owner: Owner, private val startTime: Long, private val endTime: Long, private val networkType: Int, private val packageName: String) {

    suspend fun load() {
        val app = withContext(Dispatchers.IO) {
            SingleAppUsageQuery(owner, startTime, endTime, networkType, packageName).run()
        }
        callback.onResult(app)
    }
}
