/*
 * Checks the per-app usage loaders under Robolectric against stubbed network statistics. Setup
 * installs two packages with uids 10001 and 10002 and records bytes: WiFi and mobile for the
 * first, WiFi only for the second. Each test runs a loader over a 0 to 1000 window and reads what
 * its callback received.
 */
package app.netusage

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.NameNotFoundException
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetUsageTest {
    private val owner = Owner(RuntimeEnvironment.getApplication())
    private var result: Any? = null

    @Before
    fun setUp() {
        for ((name, uid) in listOf("app.a" to 10001, "app.b" to 10002)) {
            val app = ApplicationInfo().also { it.uid = uid }
            shadowOf(owner.context!!.packageManager).installPackage(PackageInfo().also { it.packageName = name; it.applicationInfo = app })
        }
        NetworkStatsServiceStub().apply {
            record(10001, TYPE_WIFI, 100, 1, 2)
            record(10001, TYPE_MOBILE, 200, 10, 20)
            record(10002, TYPE_WIFI, 300, 100, 200)
        }.install()
    }

    @Test
    fun listsEachAppsBytesOnTheChosenNetwork() {
        // The expected strings show the codes: 2 gives WiFi bytes only (1/2), 3 gives mobile bytes
        // only (10/20, and 0/0 for app.b, which has none), and 1 and 7 both sum the two networks,
        // e.g. 1+10=11 received.
        for ((code, expected) in mapOf(1 to "11/22 100/200", 2 to "1/2 100/200", 3 to "10/20 0/0", 7 to "11/22 100/200")) {
            runBlocking { UsageListLoader({ result = it }, owner, 0, 1000, code).load() }
            // Keys each app map by packageName and joins its received and sent totals, so app.a on
            // all networks reads 11/22.
            val usage = (result as List<*>).associate { (it as Map<*, *>)["packageName"] to "${it["rxTotalBytes"]}/${it["txTotalBytes"]}" }
            assertEquals(expected, "${usage["app.a"]} ${usage["app.b"]}")
        }
    }

    @Test
    fun givesOneAppsBytes() {
        runBlocking { AppUsageMapLoader({ result = it }, owner, 0, 1000, 3, "app.a").load() }
        assertEquals(mapOf("packageName" to "app.a", "rxTotalBytes" to "10", "txTotalBytes" to "20"), result)
        // An unknown package name makes the loader throw NameNotFoundException, and fail() catches
        // any result reaching the callback first.
        assertThrows(NameNotFoundException::class.java) {
            runBlocking { AppUsageMapLoader({ fail() }, owner, 0, 1000, 1, "app.missing").load() }
        }
    }
}
