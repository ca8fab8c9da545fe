/*
 * Shows the personal page by putting a new FragmentSelf, built with false, into the R.id.ll
 * container of activity_personal.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.fragment.FragmentSelf;

public class PersonalActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		// Runs on every onCreate, including recreation, so replace swaps out any fragment already
		// in the container.
		FragmentSelf fg=new FragmentSelf(false);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft;
		ft = fm.beginTransaction();
		ft.replace(R.id.ll, fg);
		ft.commit();
	}
}
