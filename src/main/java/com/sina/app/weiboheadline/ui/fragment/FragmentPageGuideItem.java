/*
 * Shows one page of a guide, picked by the integer position that newInstance stores in the
 * fragment arguments. Only position 0 sets an image and shows the checkbox and button. When the
 * button is pressed with the checkbox ticked, a weibo is sent through SendWeiboManager if an
 * access token exists and the network is up; otherwise the need_sendweibo setting is committed as
 * true. The send callbacks commit the same flag for every outcome except a status of 1 with
 * message "ok". Every button press then starts MainTabActivity and finishes the host activity.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.SendWeiboManager;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPageGuideItem extends Fragment {

    private static final String TAG = "FragmentPageGuidItem";
    private int position;
    private ImageView ivPageGuid;
    private CheckBox cbPageGuid;
    private Button btnPageGuid;

    /**
     * Keeps the position in the arguments Bundle rather than a field, so it survives when the
     * system recreates the fragment; onCreateView reads it back with a default of 0.
     */
    public static FragmentPageGuideItem newInstance(int p) {
        FragmentPageGuideItem f = new FragmentPageGuideItem();
        Bundle bundle = new Bundle();
        bundle.putInt("position", p);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.pageguide_item, container, false);
        //显示引导图片
        position = getArguments().getInt("position", 0);
        ivPageGuid = (ImageView) rootView.findViewById(R.id.ivPageGuid);
        cbPageGuid = (CheckBox) rootView.findViewById(R.id.cbPageGuide);
        cbPageGuid.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbPageGuid.setChecked(isChecked);
            }
        });
        btnPageGuid = (Button) rootView.findViewById(R.id.btnPageGuide);
        btnPageGuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send attempt depends only on the checkbox; navigation below runs whether or
                // not it was ticked.
                if (cbPageGuid.isChecked()) {
                    // 已授权
                    // 并且网络连通
                    if (CommonUtils.isNotEmpty(HeadlineApplication.mAccessToken)
                            && CommonUtils.isNetworkConnected(getActivity())) {
                        sendWeiBo();
                    } else {
                        // 不发微博了，标注下回去之后再给他自动打开
                        SharedPreferencesUtil.getSetting().need_sendweibo.setVal(true).commit();
                    }
                }
                // Finishing the host after starting MainTabActivity removes the guide from the
                // back stack, so Back will not return here.
                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Only position 0 is configured here; for any other position the three views keep whatever
        // the layout sets.
        switch (this.position) {
            case 0:
                ivPageGuid.setImageResource(R.drawable.guide_weibo);
                cbPageGuid.setVisibility(View.VISIBLE);
                btnPageGuid.setVisibility(View.VISIBLE);
                break;
        }
        return rootView;
    }

    // 发微博
    private void sendWeiBo() {
        LogPrinter.d(TAG, "pagesend");
        // The request is asynchronous, so the flag may be written after this fragment's activity
        // has already finished.
        SendWeiboManager.getInstance().sendWeibo(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (CommonUtils.isNotEmpty(response)) {
                            try {
                                LogPrinter.d(TAG, "page" + response);
                                JSONObject object = new JSONObject(response);
                                if (CommonUtils.isNotEmpty(object)) {
                                    // optInt gives 0 when "status" is absent, but getString throws
                                    // JSONException when "message" is absent. That exception is
                                    // caught and control falls through to setting the flag. For
                                    // example, {"status":1,"message":"ok"} returns without setting
                                    // it, while {"status":1} or a non-JSON body sets it.
                                    int status = object.optInt("status");
                                    String message = object.getString("message");
                                    if (1 == status && "ok".equals(message)) {//只有成功发出才标注不再自动发微博
                                        LogPrinter.d(TAG, "pagesuccess");
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // 不成功给他放一个标志位标注下回去之后再给他自动打开
                        SharedPreferencesUtil.getSetting().need_sendweibo.setVal(true).commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 不成功给他放一个标志位标注下回去之后再给他自动打开
                        SharedPreferencesUtil.getSetting().need_sendweibo.setVal(true).commit();
                    }
                });
    }


}
