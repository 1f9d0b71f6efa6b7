/*
 * Combines several AbsVideoDisplay children into one overlay on a shared FrameLayout and passes
 * player events and touch gestures down to them. Fill childDisplays before calling
 * onCreateCoverView, which attaches each child to rootView and routes touches through a
 * GestureDetector that reports back to this group. Each gesture goes to every child whose
 * mGestureEnable is set, then to simpleGesture.
 */
package com.vellefen.international.video.display

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.talrafen.Util
import com.vellefen.international.WApplication
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.TouchExplorationEnabled
import com.vellefen.international.video.IPlayer

/**
 * 一组视图的功能集合，有缓冲、进度、其他按钮等，根据需要需要创建不同布局
 *
 */
class VideoDisplayGroup(player: IPlayer, private val rootView: FrameLayout, private val simpleGesture: GestureDetector.OnGestureListener = GestureDetector.SimpleOnGestureListener()) : AbsVideoDisplay(player), GestureDetector.OnGestureListener {

    init {
        mGestureEnable = true
    }

    /**
     * The detector's listener is this group, so the gestures it detects come back through the
     * overrides below.
     */
    private val mGestureDetector = GestureDetector(player.getContext(), this)

    var childDisplays: MutableList<AbsVideoDisplay> = mutableListOf<AbsVideoDisplay>()

    override fun onCreateCoverView(): View {
        // With an empty list, only a log line is written: no child is attached and no touch
        // listener is set.
        if (childDisplays.isNotEmpty()) {
            childDisplays.forEach {
                //添加child to parent
                it.setRootContainer(rootView)
                it.onCreateCoverView()
            }
            rootView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    val action = event.action
                    // GestureDetector has no end-of-gesture callback, so UP and CANCEL are passed
                    // on here to let children reset after a scroll or long press.
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        onEndGesture(event)
                    }
                    return mGestureDetector.onTouchEvent(event)
                }
            })
        } else {
            LogUtil.d("重复添加 $this")
        }
        // Runs whether or not any children were attached.
        TouchExplorationEnabled(rootView)
        return rootView
    }

    override fun getView(): View
        = rootView

    override fun displayName(): String = "displayGroup#" + childDisplays.joinToString { it.displayName() }

    override fun event(eventCode: Int, bundle: Bundle) {
        childDisplays.forEach {
            it.onEvent(eventCode, bundle)
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        childDisplays.filter { it.mGestureEnable }.forEach { childDisplay ->
            childDisplay.onDown(e)
        }
        // A false result makes the listener return false for ACTION_DOWN, so the view would get
        // none of that gesture's later events.
        return mGestureEnable // 默认不增加mGestureEnable的消费？
    }

    override fun onEndGesture(e: MotionEvent) {
        childDisplays.filter { it.mGestureEnable }.forEach { child ->
            child.onEndGesture(e)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        var changed = false
        childDisplays.filter { it.mGestureEnable }.forEach { childDisplay ->
            if (childDisplay.onScroll(e1, e2, distanceX, distanceY)) {
                changed = true
            }
        }
        // simpleGesture is called even when a child handled the scroll. For example, if two
        // children return false and then true, changed becomes true and the result is true
        // whatever simpleGesture returns.
        return simpleGesture.onScroll(e1, e2, distanceX, distanceY) || changed
    }

    override fun onLongPress(e: MotionEvent) {
        childDisplays.filter { it.mGestureEnable }.forEach {
            it.onLongPress(e)
        }
        simpleGesture.onLongPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // While accessibility is enabled, children never see taps, but simpleGesture still does.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            childDisplays.filter { it.mGestureEnable }.forEach {
                it.onSingleTapUp(e)
            }
        }
        return simpleGesture.onSingleTapUp(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Flings and show-press reach only simpleGesture, never the children.
        return simpleGesture.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onShowPress(e: MotionEvent) {
        simpleGesture.onShowPress(e)
    }

}
