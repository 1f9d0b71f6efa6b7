/*
 * Resolves manager interfaces to their implementations for the caller. getAccountManager serves
 * managers that depend on the account: it re-initializes one when its preAccount differs from the
 * current user id in AccountsStore, then returns it. getManager first returns fixed objects or
 * getInstance() results for a known set of interfaces, whatever the singleton flag says. For
 * ProcessMonitor and DownloadManager it creates instances, and it keeps them in serviceCaches only
 * when singleton is true. Any interface not mapped here makes either method throw
 * VellefenRuntimeException.
 */
package com.vellefen.international.manager

import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.draft.DraftUploadManager
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.patch.IPatchManager
import com.vellefen.international.patch.impl.PatchManagerImpl
import com.vellefen.international.ui.locationhelper.ILocation
import com.vellefen.international.ui.locationhelper.LocationHelper
import com.vellefen.international.ui.videoseelater.IVideoSeeLater
import com.vellefen.international.ui.videoseelater.VideoSeeLaterHelper
import com.vellefen.international.util.IVideoHistory
import com.vellefen.international.util.VideoHistoryManager
import com.vellefen.international.utility.cookie.ICookieManager
import com.vellefen.international.utility.cookie.MyOkCookieJar

import kotlin.jvm.JvmStatic

object ManagerFactory {
    /**
     * This holds only the instances created on demand below, one per interface class, and only
     * those requested with singleton set to true.
     */
    private val serviceCaches = hashMapOf<Class<out IVellefenManager>, IVellefenManager>()

    /**
     * Lets Java callers write ManagerFactory.getInstance(); it returns this same object.
     */
    @JvmStatic
    fun getInstance() = this

    fun <T : IVellefenAccountManger> getAccountManager(aInterface: Class<T>): T {
        val manager = when (aInterface) {
            IVideoSeeLater::class.java -> {
                VideoSeeLaterHelper
            }
            ICookieManager::class.java -> {
                MyOkCookieJar
            }
            else -> {
                throw VellefenRuntimeException("没有找到对应的manager => $aInterface")
            }
        }
        // reInit runs only when the user id has changed since the last init, so the same account
        // gets the same state back with no reset.
        if (manager.preAccount != AccountsStore.getCurUserId()) {
            manager.reInit()
        }
        return manager as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : IVellefenManager> getManager(aInterface: Class<T>, singleton: Boolean): T {
        // The interfaces in this list return right away, so the singleton flag and serviceCaches
        // do not affect them.
        when (aInterface) {
            IPatchManager::class.java -> {
                return PatchManagerImpl as T
            }
            IColorManager::class.java -> {
                return ColorManager as T
            }
            INetworkManager::class.java -> {
                return NetworkManager.getInstance() as T
            }
            IDraftUploadManager::class.java -> {
                return DraftUploadManager.getInstance() as T
            }
            ISADManager::class.java -> {
                return SADManagerImpl.getInstance() as T
            }
            IAddLogBatch::class.java -> {
                return AddLogBatchImpl as T
            }
            IEmotionDownloadManager::class.java -> {
                return EmotionDownloadManagerImpl as T
            }
            ITempDraftCacheManager::class.java -> {
                return TempDraftCacheManager as T
            }
            IVideoHistory::class.java -> {
                return VideoHistoryManager as T
            }
            ILocation::class.java -> {
                return LocationHelper.getLocationInstance() as T
            }
        }
        // Only IProcessMonitor and IDownloadManager reach this point with a manager that can be
        // created.
        var manager: IVellefenManager? = null
        // With singleton true, a cached instance is returned, so two calls for IDownloadManager
        // give the same object.
        if (singleton) {
            manager = serviceCaches[aInterface]
            if (manager != null) return manager as T
        }
        if (manager == null) {
            when (aInterface) {
                IProcessMonitor::class.java -> {
                    manager = ProcessMonitor()
                }
                IDownloadManager::class.java -> {
                    manager = DownloadManager()
                }
            }
        }

        if (manager == null)
            throw VellefenRuntimeException("未发现的服务")
        // With singleton false, each call builds a new instance and leaves the cache untouched, so
        // a later singleton call still creates and caches its own instance.
        if (singleton)
            serviceCaches[aInterface] = manager
        return manager as T
    }

    /**
     * Defaults to the cached, shared instance.
     */
    fun <T : IVellefenManager> getManager(aInterface: Class<T>): T {
        return getManager(aInterface, true)
    }
}
