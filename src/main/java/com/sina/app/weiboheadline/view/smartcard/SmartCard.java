/*
 * Contract for card renderers: bindCard fills a container with the full card for a model,
 * bindBrief with a compact form.
 */
package com.sina.app.weiboheadline.view.smartcard;

import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.ui.model.AceModel;

public interface SmartCard<T extends AceModel> {
    void bindCard(LinearLayout viewGroup, T model, int position, ArrayListAdapter mAdapter, View rootView);
    void bindBrief(LinearLayout viewGroup, T model);
}
