/*
 * Gives every view inflated on a skinned screen the chance to be re-skinned: onCreateView builds
 * the view through the AppCompat delegate or by class name, then collect records each
 * resource-backed background, textColor or src in a SkinItem. Records hold their view weakly.
 * applySkin walks every record again after a skin switch and drops those whose view is gone.
 * dynamicAddSkinEnableView records views built in code and skins them at once. Every value is
 * fetched through SkinManager, which uses the loaded skin and falls back to the app's own
 * resources.
 */
package com.zalsabex.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterFactory;

import com.zalsabex.entity.DynamicAttr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Layout factory of a skinned screen: views are made by AppCompat as usual, and every view whose
 * background, text colour or image comes from a resource is remembered, so applySkin can set those
 * again from the skin in use.
 */
@SuppressWarnings("deprecation")
public class SkinInflaterFactory implements LayoutInflaterFactory {
    /**
     * Only these attribute names are recorded or applied; anything else is ignored by collect and
     * filtered out of dynamicAddSkinEnableView.
     */
    static final List<String> SKIN_ATTRS = Arrays.asList("background", "textColor", "src");
    /**
     * Tried in order for bare tag names such as "TextView"; the first prefix whose class loads
     * wins.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * May be null, in which case every view comes from create.
     */
    private final AppCompatDelegate delegate;
    /**
     * Grows with each skinned view; entries leave only through applySkin, and only once their view
     * has been collected.
     */
    private final List<SkinItem> items = new ArrayList<>();

    public SkinInflaterFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // AppCompat swaps framework widgets for its compat versions and returns null for tags it
        // does not handle, which then go to create.
        View view = delegate == null ? null : delegate.createView(parent, name, context, attrs);
        if (view == null) view = create(name, context, attrs);
        if (view != null) collect(view, attrs);
        return view;
    }

    private View create(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A dotted name is already fully qualified and is loaded as written, with no prefix.
            if (name.indexOf('.') >= 0) return inflater.createView(name, null, attrs);
            // A ClassNotFoundException for one prefix just moves on to the next; if none loads,
            // null is returned and LayoutInflater builds the view its usual way.
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // An InflateException from a class that was found also yields null instead of failing
            // the inflation here.
            return null;
        }
        return null;
    }

    private void collect(View view, AttributeSet attrs) {
        List<DynamicAttr> found = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            if (!SKIN_ATTRS.contains(attr)) continue;
            String value = attrs.getAttributeValue(i);
            // Only values starting with "@" can hold a resource id; literal values such as "#fff"
            // are not skinned.
            if (value == null || !value.startsWith("@")) continue;
            try {
                // The text after "@" must be a decimal id; anything else throws
                // NumberFormatException and the attribute is skipped, and an id of 0 is never
                // recorded.
                int id = Integer.parseInt(value.substring(1));
                if (id != 0) found.add(new DynamicAttr(attr, id));
            } catch (NumberFormatException ignored) {
            }
        }
        if (!found.isEmpty()) {
            SkinItem item = new SkinItem(view, found);
            items.add(item);
            // With the app's own look the inflated values are already right, so the skin is
            // applied at once only when an external skin is loaded.
            if (SkinManager.getInstance().isExternalSkin()) item.apply();
        }
    }

    /** Sets every remembered attribute again from the skin in use; views that are gone are dropped. */
    public void applySkin() {
        // The explicit iterator lets dead entries be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<SkinItem> it = items.iterator();
        while (it.hasNext()) {
            SkinItem item = it.next();
            if (item.view.get() == null) it.remove();
            else item.apply();
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr(attrName, attrValueResId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        List<DynamicAttr> wanted = new ArrayList<>();
        // Unlike collect, this applies at once even without an external skin, so the view gets the
        // app's own values then.
        for (DynamicAttr a : pDAttrs) if (SKIN_ATTRS.contains(a.attrName)) wanted.add(a);
        if (wanted.isEmpty()) return;
        SkinItem item = new SkinItem(view, wanted);
        items.add(item);
        item.apply();
    }

    static final class SkinItem {
        /**
         * Weak so a record does not keep its view, and thus its screen, alive.
         */
        final WeakReference<View> view;
        final List<DynamicAttr> attrs;

        SkinItem(View view, List<DynamicAttr> attrs) {
            this.view = new WeakReference<>(view);
            this.attrs = attrs;
        }

        void apply() {
            View v = view.get();
            if (v == null) return;
            SkinManager skin = SkinManager.getInstance();
            for (DynamicAttr a : attrs) {
                try {
                    // The type is looked up in the view's own resources; an unknown id throws
                    // NotFoundException, which skips just this attribute.
                    String type = v.getResources().getResourceTypeName(a.refResId);
                    switch (a.attrName) {
                        case "background":
                            // A colour resource sets a plain background colour; any other type,
                            // such as a drawable, is set as a drawable.
                            if ("color".equals(type)) v.setBackgroundColor(skin.getColor(a.refResId));
                            else v.setBackground(skin.getDrawable(a.refResId));
                            break;
                        case "textColor":
                            // A ColorStateList keeps state-dependent text colours; the attribute
                            // is ignored on views that are not TextViews.
                            if (v instanceof TextView) ((TextView) v).setTextColor(skin.getColorStateList(a.refResId));
                            break;
                        case "src":
                            if (v instanceof ImageView) ((ImageView) v).setImageDrawable(skin.getDrawable(a.refResId));
                            break;
                        default:
                            break;
                    }
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }
    }
}
