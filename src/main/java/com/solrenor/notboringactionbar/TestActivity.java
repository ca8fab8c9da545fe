/*
 * Test activity that hosts a SelectCityFragment in the fl_City container of its layout.
 */
package com.solrenor.notboringactionbar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.selectcity.fragment.SelectCityFragment;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing again would swap it for a fresh one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_City, new SelectCityFragment());
            ft.commit();
        }
    }
}
