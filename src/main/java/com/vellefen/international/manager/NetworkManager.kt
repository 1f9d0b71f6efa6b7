/*
 * Tracks whether the device is online through one lazily built singleton. The default-network
 * callback triggers a fresh check on each onAvailable or onLost. Listeners hear about a change on
 * the main thread only when the result differs from lastAvailable. isNetWorkAvailable always reads
 * the live state rather than the cached flag.
 */
package com.vellefen.international.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.vellefen.international.WApplication
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the device's connectivity; listeners hear (on the main thread) when the device goes
 * online or offline.
 */
class NetworkManager private constructor(context: Context) : INetworkManager {
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val listeners = CopyOnWriteArrayList<INetworkManager.NetworkChangeListener>()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Seeded at construction; the callback thread compares each new reading against it.
     */
    @Volatile
    private var lastAvailable = currentlyAvailable()

    init {
        try {
            // These callbacks arrive on a connectivity thread, hence the volatile flag and the
            // post to main.
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = changed()
                override fun onLost(network: Network) = changed()
            })
        } catch (e: RuntimeException) {
            // no callbacks on this device: the state is read on each isNetWorkAvailable
        }
    }

    private fun currentlyAvailable(): Boolean {
        val n = cm.activeNetwork ?: return false
        // An active network without the INTERNET capability, or with no capabilities, counts as
        // offline.
        return cm.getNetworkCapabilities(n)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    private fun changed() {
        val now = currentlyAvailable()
        // Losing one network while another stays up gives no change, so nothing is sent.
        if (now == lastAvailable) return
        lastAvailable = now
        main.post { listeners.forEach { it.onNetworkChange(now) } }
    }

    override fun isNetWorkAvailable(): Boolean = currentlyAvailable()

    override fun registerNetworkChangeListener(listener: INetworkManager.NetworkChangeListener, notifyNow: Boolean) {
        listeners.addIfAbsent(listener)
        // notifyNow calls the listener at once on the caller's thread instead of posting it.
        if (notifyNow) listener.onNetworkChange(isNetWorkAvailable())
    }

    override fun unRegisterNetworkChangeListener(listener: INetworkManager.NetworkChangeListener?) {
        listeners.remove(listener)
    }

    companion object {
        @Volatile
        private var instance: NetworkManager? = null

        @JvmStatic
        fun getInstance(): NetworkManager =
            instance ?: synchronized(this) { instance ?: NetworkManager(WApplication.cContext).also { instance = it } }
    }
}
