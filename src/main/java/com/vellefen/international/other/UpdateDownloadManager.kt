/*
 * Decides how to act on a fetched update config and hands the outcome to subscribers as a sticky
 * OpenAppEvent. A config no newer than the built-in version clears WApplication.needUpdate.
 * Otherwise force mode reports whether a verified APK exists, silent mode downloads one if it is
 * missing, and the default path tells the user. A local APK counts only when its MD5 matches the
 * config's.
 */
package com.vellefen.international.other

import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.UpdateConfig
import com.vellefen.international.lib.andfix.ApkUtil
import com.vellefen.international.manager.IDownloadManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import de.greenrobot.event.EventBus
import java.io.File

object UpdateDownloadManager{

    fun doUpdate(update:UpdateConfig?){

        // 4640 为当前安装的版本号
        if (update==null || 4640 >= update.latest_version){
            WApplication.needUpdate=null
            return
        }

        // Force mode wins when both flags are set.
        if (update.isForceUpdate){
            doForceUpdate(update)
        }else if (update.isSilentMode){
            doSilentUpdate(update)
        }else{
            LogUtil.d("通知用户更新")
            EventBus.getDefault().postSticky(Events.OpenAppEvent(update, checkApkExist(update)))
        }
    }

    fun generateApkPath(update:UpdateConfig?):String{
        // latest_version 4700 gives SD_DATA_PATH + "/weibosea4700.apk"; a null config gives
        // "/weiboseadefault.apk".
        return Constant.SD_DATA_PATH+"/weibosea"+(update?.latest_version ?:"default")+".apk"
    }

    fun checkApkExist(update: UpdateConfig?):Boolean{
        if (update==null){
            return false
        }
        val apkLocalPath = generateApkPath(update)
        if (!FileUtil.exist(apkLocalPath)){
            return false
        }
        val md5 = ApkUtil.getFileMD5(File(apkLocalPath))
        LogUtil.d("fileMD5 " + md5)
        // A file whose hash differs is reported as absent.
        val isExist =  md5 == update.fileMd5()
        return isExist
    }

    private fun doSilentUpdate(update:UpdateConfig){
        if (checkApkExist(update)){
            LogUtil.d("本地已存在")
            EventBus.getDefault().postSticky(Events.OpenAppEvent(update,true))
            return
        }
        // The download writes to the same path that checkApkExist verifies.
        download(update,DoSilentUpdate1(update))
    }

    private fun doForceUpdate(update: UpdateConfig){
        if (checkApkExist(update)){
            EventBus.getDefault().postSticky(Events.OpenAppEvent(update,true))
            return
        }
        // Force mode never starts a download here; it only reports that no verified APK exists
        // yet.
        EventBus.getDefault().postSticky(Events.OpenAppEvent(update,false))
    }

    fun download(update: UpdateConfig?,callback: IDownloadManager.IDownloadCallback?): IDownloadManager? {

        // With either argument missing, nothing starts and null is returned.
        if (update==null || callback == null){
            return null
        }

        val downloadManager = ManagerFactory.getManager(IDownloadManager::class.java, false)
                .enableCallback(callback)

            downloadManager.startDownload(generateApkPath(update) ,update.url)
            return downloadManager
    }

}
