package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/**
 * Pictures given by their URLs alone (a comment's picture, a DM's picture, a topic's cover), opened
 * from one picture on screen ([rootView], an ImageView): the page it shows opens from it. [noMenu]
 * leaves out the viewer's "more" menu, as for comment pictures.
 */
class UrlImageBuild(private val urls: List<String>, private val noMenu: Boolean) : ImageBaseBuild() {

    override fun createImageParams(): List<ImageParam> = urls.mapIndexed { index, url ->
        ImageParam(url, index, needTrans(index)).apply {
            scaleType = this@UrlImageBuild.scaleType
            if (index == currentIndex) (rootView as? ImageView)?.let { imageView = WeakReference(it) }
        }
    }

    override fun createImageAdapter(context: Context?, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?): BaseImageAdapter<*> {
        return Show9ImageAdapter(context!!, this, dialogInterface!!, fragmentManager!!, noMenu)
    }
}
