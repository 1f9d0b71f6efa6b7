/*
 * Wires an activity into the skin system. onCreate installs a SkinInflaterFactory on the
 * activity's inflater, onResume and onDestroy attach and detach the activity from the SkinManager
 * singleton, and onThemeUpdate asks the factory to reapply the skin to the views it tracks.
 * onCreate must run first, because every factory-based method uses the factory it creates.
 */
package com.zalsabex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;

import com.zalsabex.entity.DynamicAttr;
import com.zalsabex.listener.ISkinUpdate;
import com.zalsabex.loader.SkinInflaterFactory;
import com.zalsabex.loader.SkinManager;

import java.lang.reflect.Field;
import java.util.List;

public class SkinAdapter {
	private static Field field;
	private SkinInflaterFactory mSkinInflaterFactory;
	/**
	 * Defaults to true; when switched off, onThemeUpdate returns without reapplying the skin.
	 */
	private boolean isResponseOnSkinChanging = true;

	public void onCreate(LayoutInflater inflater, AppCompatDelegate appCompatDelegate) {
		mSkinInflaterFactory = new SkinInflaterFactory(appCompatDelegate);
		// A LayoutInflater accepts only one factory, so this must run before anything else sets
		// one and before inflation.
		LayoutInflaterCompat.setFactory(inflater, mSkinInflaterFactory);

	}

	public void onResume(ISkinUpdate activity) {
		SkinManager.getInstance().attach(activity);
	}

	public void onDestroy(ISkinUpdate activity) {
		SkinManager.getInstance().detach(activity);
	}

	public void onThemeUpdate() {
		if (!isResponseOnSkinChanging) {
			return;
		}
		mSkinInflaterFactory.applySkin();
	}

	public void dynamicAddView(Context context, View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(context, view, pDAttrs);
	}


	public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(context, view, attrName, attrValueResId);
	}

	public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(context, view, pDAttrs);
	}


	public void enableResponseOnSkinChanging(boolean enable) {
		isResponseOnSkinChanging = enable;
	}
}
