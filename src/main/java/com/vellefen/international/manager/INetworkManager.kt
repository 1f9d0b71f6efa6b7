package com.vellefen.international.manager

/** Whether the device is online, and who wants to hear when that changes. */
interface INetworkManager : IVellefenManager {
    fun interface NetworkChangeListener {
        fun onNetworkChange(networkAvailable: Boolean)
    }

    fun isNetWorkAvailable(): Boolean

    /** notifyNow: the listener is told the current state at once, too. */
    fun registerNetworkChangeListener(listener: NetworkChangeListener, notifyNow: Boolean)

    fun unRegisterNetworkChangeListener(listener: NetworkChangeListener?)
}
