/*
 * Turns a list of image URL and optional status pairs into viewer parameters. On construction it
 * puts each status into the shared WApplication.cStatusCache, and createImageParams reads them
 * back by id. That method also collects the on-screen image views when the root view is a
 * RecyclerView, so each image can be linked to its thumbnail. createImageAdapter hands the build
 * to ShowMultiImageAdapter.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.model.sina.Status
import java.lang.ref.WeakReference

class AlbumImageBuild(multiStatus: List<Pair<String, Status>>) : ImageBaseBuild() {
    val imageList = mutableListOf<String>()
    val statusList = mutableListOf<Long>()
    /**
     * Holds one entry per pair, null where the pair has no status, so it stays index-aligned with
     * imageList while statusList skips nulls. For pairs (a, s1), (b, null), (c, s3) this holds
     * [s1.id, null, s3.id] and statusList holds [s1.id, s3.id].
     */
    private val imageStatusIds = mutableListOf<Long?>()

    init {
        multiStatus.forEach {
            imageList.add(it.first!!)
            imageStatusIds.add(it.second?.id)
            it.second?.let {
                WApplication.cStatusCache.append(it.id, it)
                statusList.add(it.id)
            }
        }
    }

    override fun createImageParams(): List<ImageParam> {
        val list = mutableListOf<ImageParam>()

        val selViewCache = SparseArray<ImageView>()
        //受限于页面为RecyclerView，在构建参数时提前获取图片视图
        if (rootView is RecyclerView) {
            val rootView = rootView as RecyclerView
            (0 until rootView.childCount)
                    .map { rootView.getChildAt(it) }
                    .map { rootView.getChildViewHolder(it) as BaseViewHolder<*> }
                    .forEach { vh ->
                        (vh.itemView.findViewById<View>(R.id.item_picture) as? ImageView)?.let {
                            // Keyed by adapter position but read back by image index, so a view is
                            // attached only when the row's position equals its image index.
                            selViewCache.put(vh.adapterPosition, it)
                        }
                    }
        }

        imageList.forEachIndexed { index, it ->
            val item = ImageParam(it, index, needTrans(-1))

            // A status that is missing from the cache, for example after the cache is cleared,
            // leaves videoUrl, videoSize and cacheStatusId unset for this image.
            val s = imageStatusIds[index]?.let { WApplication.cStatusCache.get(it) }
            s?.page_info?.let {
                item.videoUrl = it.media_info?.videoUrl
                it.pic_info?.pic_big?.let { item.videoSize = kotlin.Pair(it.width, it.height) }
            }
            s?.let {
                item.cacheStatusId = it.id
            }

            selViewCache.get(index)?.let {
                item.imageView = WeakReference(it)
            }
            item.scaleType = scaleType
            list.add(item)
        }
        return list
    }

    override fun createImageAdapter(context: Context?, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?): BaseImageAdapter<*> {
        return ShowMultiImageAdapter(context, this, dialogInterface, fragmentManager)
    }

}
