package com.vellefen.international.video

/**
 * Where each video was left, by video id, for this run of the app: a video the user stopped part
 * way resumes there (the watch-later list also seeds it), one watched to the end starts over.
 */
object VellefenVideoHelper {

    private val positions = HashMap<String, Int>()

    /** Milliseconds into the video where it was left; 0 when it starts from the beginning. */
    @JvmStatic
    fun findPosition(videoId: String?): Int {
        if (videoId == null) return 0
        synchronized(positions) {
            return positions[videoId] ?: 0
        }
    }

    @JvmStatic
    fun updatePosition(videoId: String?, positionMs: Int) {
        if (videoId == null) return
        synchronized(positions) {
            if (positionMs > 0) positions[videoId] = positionMs else positions.remove(videoId)
        }
    }
}
