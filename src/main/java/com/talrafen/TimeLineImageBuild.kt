package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.vellefen.international.WApplication
import com.vellefen.international.data.WordEntry
import com.vellefen.international.model.sina.Status
import java.lang.ref.WeakReference

/**
 * A status's pictures, or a word card's (the word card's grid has no post), opened from the
 * picture grid: page i opens from the grid's i-th picture. The status goes to the shared status
 * cache so a page can find it again (a video page plays the status's video).
 */
class TimeLineImageBuild(val status: Status?, private val isComment: Boolean, private val wordEntry: WordEntry?) : ImageBaseBuild() {

    init {
        status?.let { WApplication.cStatusCache.put(it.id, it) }
    }

    override fun createImageParams(): List<ImageParam> {
        val wordPics = wordEntry?.picInfo?.values?.toList()
        val images = wordPics?.mapNotNull { it.origin?.url ?: it.middle?.url ?: it.thumb?.url }
                ?: status?.thePic_urls ?: emptyList()
        val shown = wordPics?.map { it.thumb?.url ?: it.middle?.url }
                ?: status?.thumbPicPathUrls ?: status?.picPathUrls
        return images.mapIndexed { index, url ->
            ImageParam(url, index, needTrans(index), shown?.getOrNull(index)).apply {
                cacheStatusId = status?.id
                scaleType = this@TimeLineImageBuild.scaleType
                gridImage(index)?.let { imageView = WeakReference(it) }
            }
        }
    }

    /** The index-th picture of the grid the viewer opens from. */
    private fun gridImage(index: Int): ImageView? {
        val grid = rootView ?: return null
        if (grid is ImageView) return if (index == currentIndex) grid else null
        val child = (grid as? ViewGroup)?.getChildAt(index) ?: return null
        return firstImage(child)
    }

    private fun firstImage(view: View): ImageView? {
        if (view is ImageView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) firstImage(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    override fun createImageAdapter(context: Context?, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?): BaseImageAdapter<*> {
        return Show9ImageAdapter(context!!, this, dialogInterface!!, fragmentManager!!, isComment)
    }
}
