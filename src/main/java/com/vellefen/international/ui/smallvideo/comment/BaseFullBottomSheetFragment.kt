/*
 * Sets up a bottom sheet dialog that opens fully expanded at a fixed height and closes the whole
 * dialog once the sheet collapses or hides. onCreateDialog picks a dimmed or transparent style by
 * asking isBackgroundDimEnabled, which subclasses may override. onStart runs after the dialog
 * exists: it finds the sheet's container, sizes it from topOffset, stores its behavior, adds the
 * dismiss callback and expands it.
 */
package com.vellefen.international.ui.smallvideo.comment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sina.weibocare.R
import com.vellefen.international.WApplication

open class BaseFullBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Pixels taken off the screen height to get the sheet height, read in onStart; e.g. a 2000
     * screen with offset 300 gives 1700, 0 gives full height, and -1 keeps the layout's own
     * height.
     */
    var topOffset = 0

    /**
     * Stays null until onStart finds the sheet container.
     */
    var behavior: BottomSheetBehavior<FrameLayout>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) super.onCreateDialog(savedInstanceState)
        else BottomSheetDialog(
            context!!,
            if (isBackgroundDimEnabled()) R.style.SimpleBottomSheetStyle
            else R.style.TransparentBottomSheetStyle
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val d: BottomSheetDialog = dialog as BottomSheetDialog
        // The material library hosts the sheet content in the view with this id; if it is missing,
        // nothing below runs.
        val bottomSheet = d.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).apply {
                if (topOffset != -1) height =
                    WApplication.requestScreenHeight() - topOffset
            }

            BottomSheetBehavior.from(bottomSheet).let {
                behavior = it
            }
            behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Treating collapsed like hidden means dragging the sheet down dismisses the
                    // dialog instead of leaving it at peek height.
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            // Without this the sheet would open at its peek height rather than the full height set
            // above.
            behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Overrides returning true switch the dialog to the dimmed style.
     */
    open fun isBackgroundDimEnabled(): Boolean {
        return false
    }

}
