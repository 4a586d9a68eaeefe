/*
 * Runs the all-installed-apps usage query on the IO dispatcher, then hands the resulting list to
 * the callback in the caller's context.
 */
package app.netusage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UsageListLoader(private val callback: UsageCallback, private val owner: Owner, private val startTime: Long, private val endTime: Long, private val networkType: Int) {

    suspend fun load() {
        val apps = withContext(Dispatchers.IO) {
            AllAppsUsageQuery(owner, startTime, endTime, networkType).run()
        }
        callback.onResult(apps)
    }
}
