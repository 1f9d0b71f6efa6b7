package com.vellefen.international.util

import com.vellefen.international.manager.IVellefenManager

/** The videos the user watched, newest first. */
interface IVideoHistory : IVellefenManager {
    fun getVideoHistory(): List<VideoHistory>

    /** Puts a watched video first (once per post). */
    fun add(history: VideoHistory)

    fun clear()
}
