package com.talrafen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talrafen.listener.ImageActionStateListener
import com.vellefen.international.video.VellefenVideoBundle

/**
 * One page per image. The pages share one video bundle, so at most one of their videos plays; the
 * page shown gets the user-visible hint the pages start and pause their GIFs and videos by.
 */
@Suppress("DEPRECATION")
class ImagePagerAdapter(
        private val images: List<ImageParam>,
        private val listener: ImageActionStateListener,
        fragmentManager: FragmentManager?
) : FragmentStatePagerAdapter(fragmentManager!!, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    private val videoBundle = VellefenVideoBundle().apply { imageCount = images.size }

    override fun getCount(): Int = images.size

    override fun getItem(position: Int): Fragment {
        val param = images[position]
        param.imageCount = images.size
        return ImagesDetailFragment.newInstance(param, videoBundle).apply {
            setListener(listener)
        }
    }
}
