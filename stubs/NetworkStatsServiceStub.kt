// Stand-in for Android's network statistics service, which Robolectric lacks: it answers
// NetworkStatsManager's per-app queries from the bytes recorded into it.
package app.netusage

import android.content.Context
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.INetworkStatsService
import android.net.INetworkStatsSession
import android.net.NetworkStatsHistory
import android.net.NetworkTemplate
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowServiceManager

/**
 * Keeps byte histories per uid and Wi-Fi flag; its installed session answers only
 * getHistoryIntervalForUid and returns null for every other call, unlike Android's real statistics
 * service.
 */
class NetworkStatsServiceStub {
    private val histories = mutableMapOf<Pair<Any?, Boolean>, NetworkStatsHistory>()

    fun record(uid: Int, network: Int, time: Long, rxBytes: Long, txBytes: Long) {
        histories.getOrPut(uid to (network == TYPE_WIFI)) { NetworkStatsHistory(1) }.recordData(time, time + 1, rxBytes, txBytes)
    }

    fun install() {
        val session = proxy<INetworkStatsSession> { name, args ->
            if (name != "getHistoryIntervalForUid") return@proxy null
            val wifi = (args[0] as NetworkTemplate).matchRule == NetworkTemplate.MATCH_WIFI
            NetworkStatsHistory(1).apply { histories[args[1] to wifi]?.let { recordHistory(it, args[5] as Long, args[6] as Long) } }
        }
        val service = proxy<INetworkStatsService> { name, _ -> session.takeIf { name == "openSessionForUsageStats" } }
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService::class.java, service)
    }

    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?) =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args ?: arrayOf()) } as T
}
