/*
 * Declares an activity that adds nothing beyond BaseActivity.
 */
package com.sina.app.weiboheadline.ui.activity;

public class VideoPlayerActivity extends BaseActivity{
}
