/*
 * Builder that puts the open-from view, start page and scale type on the build, then keeps the
 * build in a static map under a new key and starts ImageDetailActivity with that key instead of
 * putting the build in the intent.
 */
package com.talrafen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens a build in the full-screen viewer screen (ImageDetailActivity), which takes the build by
 * its key.
 */
class ImageShowV2 private constructor(private val build: ImageBaseBuild) {

    fun bindViewGroup(view: View?): ImageShowV2 {
        build.rootView = view
        return this
    }

    fun setCurrentIndex(index: Int): ImageShowV2 {
        build.currentIndex = index
        return this
    }

    fun setScaleType(scaleType: ScaleType): ImageShowV2 {
        build.scaleType = scaleType
        return this
    }

    fun show(context: Context) {
        val key = "build_" + System.nanoTime()
        builds[key] = build
        val intent = Intent(context, ImageDetailActivity::class.java).putExtra("build_key", key)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * getBuild removes the build as it reads it, so a second read of the same key returns
         * null.
         */
        private val builds = ConcurrentHashMap<String, ImageBaseBuild>()

        @JvmStatic
        fun wrap(build: ImageBaseBuild): ImageShowV2 = ImageShowV2(build)

        /** The build shown under key, handed over once. */
        @JvmStatic
        fun getBuild(key: String?): ImageBaseBuild? = key?.let { builds.remove(it) }
    }
}
