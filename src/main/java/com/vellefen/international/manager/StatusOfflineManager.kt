package com.vellefen.international.manager

import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Utils
import java.io.File

/** Where posts' media are kept for watching offline. */
object StatusOfflineManager {
    /** The folder of offline videos. */
    @JvmStatic
    val videoCacheDir: String = Constant.SD_CACHE_PATH + File.separator + "offline_video"

    /** The file a video (by id) is kept in for watching offline. */
    @JvmStatic
    fun generateVideoCachePath(videoId: String): String = videoCacheDir + File.separator + Utils.md5Hex(videoId) + ".mp4"
}
