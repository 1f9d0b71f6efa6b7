/*
 * Fills the two view fields of AllTopicsListActivity by id from a root view and nulls them again
 * in unbind.
 */
package com.vellefen.international.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public class AllTopicsListActivity_ViewBinding implements Unbinder {
  private AllTopicsListActivity target;

  public AllTopicsListActivity_ViewBinding(AllTopicsListActivity target) {
    // With no explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AllTopicsListActivity_ViewBinding(AllTopicsListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type.
    target.actAllTopicList = Utils.findRequiredViewAsType(source, R.id.all_topic_listview, "field 'actAllTopicList'", EasyRecyclerView.class);
    target.actRootLayout = Utils.findRequiredViewAsType(source, R.id.act_root_layout, "field 'actRootLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AllTopicsListActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actAllTopicList = null;
    target.actRootLayout = null;
  }
}
