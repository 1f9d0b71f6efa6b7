package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import java.io.Serializable

/**
 * What a full-screen image viewer shows and how: a kind of viewer (timeline pictures, an album,
 * the photo picker's preview) makes the pages' parameters and its pager adapter. The build also
 * carries the list the viewer opens from (for the opening transition), the page to open on, and
 * the result the viewer hands back when it closes.
 */
abstract class ImageBaseBuild : Serializable {

    /** The list or grid the viewer opens from; not kept when the screen is recreated. */
    @Transient
    var rootView: View? = null
    var scaleType: ScaleType? = null
    var currentIndex = 0
    @Transient
    var cancelIntent: Intent? = null
    /** Whether the black background fades in with the opening. */
    var transOpenWithBg = false

    @Transient
    private var images: MutableList<ImageParam>? = null

    /** The pages' parameters, made once per viewer (a viewer that deletes pages removes them here). */
    val imagesGroup: MutableList<ImageParam>
        get() = images ?: createImageParams().toMutableList().also { list ->
            if (transOpenWithBg) list.forEach { it.transOpenWithBg = true }
            images = list
        }

    /** Only the page the viewer opens on animates from its thumbnail, and only with a list to open from. */
    fun needTrans(index: Int): Boolean = index == currentIndex && rootView != null

    abstract fun createImageParams(): List<ImageParam>

    abstract fun createImageAdapter(context: Context?, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?): BaseImageAdapter<*>
}
