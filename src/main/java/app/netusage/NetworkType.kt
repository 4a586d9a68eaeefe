/*
 * Maps each usage filter to the ConnectivityManager network types whose bytes get summed.
 */
package app.netusage

import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI

enum class NetworkType(vararg val networks: Int) { All(TYPE_WIFI, TYPE_MOBILE), WiFi(TYPE_WIFI), Mobile(TYPE_MOBILE) }
