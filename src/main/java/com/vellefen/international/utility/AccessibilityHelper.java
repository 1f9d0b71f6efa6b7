/*
 * Tracks whether TalkBack is on, defined as touch exploration and a screen reader both being
 * active, and tells registered listeners when that combined state flips. init must run before
 * isTalkBackEnable reflects the device: it reads both states and registers a touch exploration
 * listener that recomputes them on each change. Listeners are held by weak reference in a shared
 * list, with access guarded by synchronizing on that list; entries whose listener has been
 * collected are pruned during notify and lookup. The remaining helpers show a toast only while the
 * state is on and build spoken descriptions for an EditText.
 */
package com.vellefen.international.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import com.talrafen.Util;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.UIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Desc: 无障碍服务 TalkBackHelper</p>
 * <p> - 提供 TalkBack 是否开启
 */

public class AccessibilityHelper {
    /**
     * Makes init run its setup only once; later calls return without doing anything.
     */
    private static boolean sIsInit = false;
    private static AccessibilityManager sAccessibilityManager;
    /**
     * Cached combined state; it stays false until init runs.
     */
    private static boolean sIsTalkBackEnable = false;
    @SuppressLint("NewApi")
    private static AccessibilityManager.TouchExplorationStateChangeListener sTouchExplorationStateChangeListener;
    /**
     * Weak references keep registration from holding listeners alive; the list object itself is
     * the lock for add, remove and notify.
     */
    private static List<WeakReference<TalkBackListener>> sTalkBackListenerList = new ArrayList<>();
    //触摸探索模式 是否开启
    private static boolean sIsTouchExplorationEnable = false;
    //屏幕阅读器 是否开启
    private static boolean sIsScreenReaderEnable = false;

    /**
     * 初始化 AccessibilityHelper
     */
    public static void init() {
        if (!sIsInit) {
            sIsInit = true;
            sTouchExplorationStateChangeListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    LogUtil.e("AccessibilityHelper:  触摸探索模式：" + (enabled ? "开启" : "关闭") + " thread: " + Thread.currentThread().toString());
                    // Both flags are re-read instead of trusting the enabled argument, so a screen
                    // reader change is picked up whenever touch exploration toggles.
                    sIsTouchExplorationEnable = sAccessibilityManager.isTouchExplorationEnabled();
                    // If the screen reader check throws, the previous sIsScreenReaderEnable value
                    // is kept.
                    try {
                        sIsScreenReaderEnable = Util.isScreenReaderActive(WApplication.cContext);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                    //2者同时开启，该功能才开启
                    boolean boolTalkBack = sIsTouchExplorationEnable && sIsScreenReaderEnable;
                    // Listeners hear only real flips of the combined state, not every touch
                    // exploration event.
                    if (boolTalkBack != sIsTalkBackEnable) {
                        sIsTalkBackEnable = boolTalkBack;
                        notifyListener(sIsTalkBackEnable);
                    }
                }
            };
            sAccessibilityManager = ((AccessibilityManager) (WApplication.cContext.getSystemService(Context.ACCESSIBILITY_SERVICE)));
            sAccessibilityManager.addTouchExplorationStateChangeListener(sTouchExplorationStateChangeListener);
            // The starting state is computed without notifying listeners.
            sIsTouchExplorationEnable = sAccessibilityManager.isTouchExplorationEnabled();
            try {
                sIsScreenReaderEnable = Util.isScreenReaderActive(WApplication.cContext);
            } catch (Exception e) {
                LogUtil.e(e);
            }
            //2者同时开启，该功能才开启
            sIsTalkBackEnable = sIsTouchExplorationEnable && sIsScreenReaderEnable;
            LogUtil.e("AccessibilityHelper:  sIsInit = " + sIsInit);
            LogUtil.e("AccessibilityHelper:  触摸探索模式：" + (sIsTalkBackEnable ? "开启" : "关闭") + "thread: " + Thread.currentThread().toString());
        }
    }

    /**
     * TalkBack 是否开启
     */
    public static boolean isTalkBackEnable() {
        return sIsTalkBackEnable;
    }

    /**
     * Callbacks run while the list lock is held; cleared references are removed as the loop meets
     * them.
     */
    private static void notifyListener(boolean isTalkBackEnable) {
        LogUtil.e("AccessibilityHelper:  检测到模式TalkBack模式切换：" + (isTalkBackEnable ? "开启" : "关闭"));
        synchronized (sTalkBackListenerList) {
            Iterator<WeakReference<TalkBackListener>> it = sTalkBackListenerList.iterator();
            TalkBackListener tempListener;
            while (it.hasNext()) {
                tempListener = it.next().get();
                if (tempListener == null) {
                    it.remove();
                    continue;
                }
                tempListener.onTalkBackStateChanged(isTalkBackEnable);
            }
        }
    }

    /**
     * Listeners are matched by identity, so adding the same object twice keeps one entry.
     */
    public static void addTalkBackListener(TalkBackListener listener) {
        synchronized (sTalkBackListenerList) {
            WeakReference<TalkBackListener> weakReference = findListener(listener);
            if (weakReference == null) {
                sTalkBackListenerList.add(new WeakReference<TalkBackListener>(listener));
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeTalkBackListener(TalkBackListener listener) {
        synchronized (sTalkBackListenerList) {
            WeakReference<TalkBackListener> weakReference = findListener(listener);
            if (weakReference != null) {
                sTalkBackListenerList.remove(weakReference);
            }
        }

    }

    /**
     * Callers hold the list lock; the search prunes cleared entries and compares by identity, not
     * equals.
     */
    private static WeakReference<TalkBackListener> findListener(TalkBackListener listener) {
        Iterator<WeakReference<TalkBackListener>> it = sTalkBackListenerList.iterator();
        TalkBackListener tempListener;
        WeakReference<TalkBackListener> weakReference;
        while (it.hasNext()) {
            weakReference = it.next();
            tempListener = weakReference.get();
            if (tempListener == null) {
                it.remove();
                continue;
            }
            if (tempListener == listener)
                return weakReference;
        }
        return null;
    }

    /**
     * TalkBack 模式下为 EditText 设置描述：前缀、编辑状态、内容或提示语、光标位置、后缀
     */
    @Deprecated
    public static void updateEditTextDesc(EditText editText, String frontDesc, String endDesc) {
        // Pieces are joined in order, with "，" only before the cursor and end parts. For example,
        // frontDesc "Search", a focused field holding "abc" with the cursor at 3, and endDesc
        // "button" give "Search正在编辑，abc，光标所在位置：3，button". Empty text falls back to the hint, and a
        // null hint adds nothing.
        if (editText == null) return;
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(frontDesc))
            sb.append(frontDesc);
        boolean isEdit = editText.isFocused();
        if (isEdit) {
            sb.append("正在编辑，");
        }
        Editable editable = editText.getEditableText();
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            sb.append(editable.toString());
        } else {
            if (editText.getHint() != null)
                sb.append(editText.getHint());
        }
        // The cursor position is read always but spoken only while the field has focus.
        int selectionStart = editText.getSelectionStart();
        if (isEdit) {
            sb.append("，光标所在位置：");
            sb.append(selectionStart);
        }
        if (!TextUtils.isEmpty(endDesc)) {
            sb.append("，");
            sb.append(endDesc);
        }
        //避免多余的空格
        editText.setContentDescription(sb.toString().trim());
    }

    /**
     * Does nothing for an empty message or while TalkBack is off, so sighted users never see these
     * toasts.
     */
    public static void showAccessibilityToast(String toastMessage) {
        if (TextUtils.isEmpty(toastMessage)) return;
        boolean talkBackEnable = isTalkBackEnable();
        if (!talkBackEnable) return;
        UIManager.showSystemToast(toastMessage);
    }

}
