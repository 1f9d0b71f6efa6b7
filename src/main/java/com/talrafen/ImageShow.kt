/*
 * Builder that puts the open-from view, start page and scale type on the build and collects cancel
 * listeners. show then finds a FragmentActivity by unwrapping the context and shows the build in a
 * ViewerDialogFragment. The fragment makes the adapter from the build, routes back to the
 * adapter's closing, and passes the build's cancelIntent to the listeners on cancel.
 */
package com.talrafen

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens a build in a full-screen dialog over the current screen (the photo picker's preview); when
 * it closes, the listeners get the result the viewer left (say, "done" = the user pressed next).
 */
class ImageShow private constructor(private val build: ImageBaseBuild) {

    /**
     * show hands this same list to the fragment, so a listener added after show is still called on
     * cancel.
     */
    private val listeners = mutableListOf<DialogCancelListener>()

    interface DialogCancelListener {
        fun cancel(intent: Intent?)
    }

    fun bindViewGroup(view: View?): ImageShow {
        build.rootView = view
        return this
    }

    fun setCurrentIndex(index: Int): ImageShow {
        build.currentIndex = index
        return this
    }

    fun setScaleType(scaleType: ScaleType): ImageShow {
        build.scaleType = scaleType
        return this
    }

    fun addListener(listener: DialogCancelListener): ImageShow {
        listeners.add(listener)
        return this
    }

    fun show(context: Context) {
        // If no FragmentActivity is found, show does nothing.
        val activity = findActivity(context) ?: return
        val fragment = ViewerDialogFragment()
        fragment.build = build
        fragment.listeners = listeners
        fragment.show(activity.supportFragmentManager, "image_show")
    }

    /**
     * Follows ContextWrapper.baseContext links (a ContextThemeWrapper around an activity, for
     * example) until it reaches a FragmentActivity or a context that wraps nothing.
     */
    private fun findActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c != null) {
            if (c is FragmentActivity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** The dialog holding the pager; its child fragment manager hosts the pages inside it. */
    class ViewerDialogFragment : DialogFragment() {
        /**
         * Set by show before the fragment is added; a fragment recreated by the framework starts
         * with build null, which onCreate dismisses.
         */
        var build: ImageBaseBuild? = null
        var listeners: List<DialogCancelListener> = emptyList()
        private var adapter: BaseImageAdapter<*>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // a viewer cannot be rebuilt without its build, which lives only in memory
            if (build == null) dismissAllowingStateLoss()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                override fun onBackPressed() {
                    // Back goes to the adapter so it can run its closing; with no adapter yet, the
                    // dialog's own back handling runs.
                    adapter?.startClose() ?: super.onBackPressed()
                }
            }.apply {
                // The window adds no background of its own, so only what the adapter's view draws
                // shows behind the images.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // No build means onCreate already dismissed, so no view is made.
            val b = build ?: return null
            // The dialog is the adapter's DialogInterface and childFragmentManager hosts the
            // pages, so both live and go with this dialog.
            val a = b.createImageAdapter(requireContext(), dialog, childFragmentManager)
            adapter = a
            return a.getView()
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            // Only cancelling reaches the listeners, since a plain dismiss does not call onCancel;
            // each listener gets the same intent, null if the viewer left none.
            val intent = build?.cancelIntent
            listeners.forEach { it.cancel(intent) }
        }
    }

    companion object {
        @JvmStatic
        fun wrap(build: ImageBaseBuild): ImageShow = ImageShow(build)
    }
}
