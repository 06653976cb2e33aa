/*
 * Reports whether the active network uses Wi-Fi, cellular or, from API 23, Ethernet. It returns
 * false when there is no connectivity service or no active network.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object MyNetworkUtil {
    fun isInternetAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // API 23 added activeNetwork and NetworkCapabilities; older releases use the deprecated
        // NetworkInfo type check, which does not count Ethernet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return false
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
        else {
            @Suppress("DEPRECATION")
            val network = cm?.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return network.type == ConnectivityManager.TYPE_WIFI || network.type == ConnectivityManager.TYPE_MOBILE
        }
    }
}
