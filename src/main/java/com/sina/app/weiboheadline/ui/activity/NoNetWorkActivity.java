/*
 * Shows a static instruction page whose two message views are built as HTML from string resources,
 * using grey plain runs and darker bold runs. The page closes in three ways, each using the same
 * finish animation pair: the close icon, the back key, and a rightward fling. Flings are detected
 * because dispatchTouchEvent hands every touch to a GestureDetector before normal dispatch.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class NoNetWorkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView messageTop;
    private TextView messageBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonetwork);

        closeButton = (ImageView) findViewById(R.id.nonetwork_close);
        titleView = (TextView) findViewById(R.id.nonetwork_title);
        subtitleView = (TextView) findViewById(R.id.nonetwork_subtitle);
        // Fake bold makes the paint thicken the strokes, so no bold typeface is needed.
        titleView.getPaint().setFakeBoldText(true);
        subtitleView.getPaint().setFakeBoldText(true);
        // The detector is created here, before any touch can arrive, because dispatchTouchEvent
        // calls it without a null check.
        gestureDetector = new GestureDetector(getApplicationContext(), new NonetworkOnGestureListener(this));

        messageTop = (TextView) findViewById(R.id.nonetwork_set_content);
        messageBottom = (TextView) findViewById(R.id.nonetwork_set_content1);
        // Html.fromHtml turns the font and b tags into spans: a grey run, then a darker bold
        // middle string, then a grey run.
        messageTop.setText(Html.fromHtml(
                "<font color='#666666'>" + getString(R.string.nonetwork_user_settings) +

                "</font><font color='#333333'>" + "<b>" + getString(R.string.nonetwork_user_settings_b) + "</b>" +
                "</font><font color='#666666'>" + getString(R.string.nonetwork_user_settings_b2) + "</font>"));


        // This follows the same markup scheme with two bold darker runs, each preceded by a grey
        // run.
        messageBottom.setText(Html.fromHtml(
                "<font color='#666666'>" + getString(R.string.nonetwork_system_settings) +

                "</font><font color='#333333'>" + "<b>" + getString(R.string.nonetwork_system_settings_b) + "</b>" +
                "</font><font color='#666666'>" + getString(R.string.nonetwork_system_settings_b2) +
                "</font><font color='#333333'>" + "<b>" + getString(R.string.nonetwork_system_settings_b3) + "</b>" +
                "</font>"));

        closeButton.setOnClickListener(this);
    }


    /**************************************事件分发映射************************************************/
    private GestureDetector gestureDetector;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes to super, so watching for
        // flings never stops taps on the close icon.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonetwork_close:
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
            default:
                break;
        }
    }

    /**
     * 右滑关闭页面
     */
    private static class NonetworkOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final NoNetWorkActivity activity;

        NonetworkOnGestureListener(NoNetWorkActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // This closes only on a left-to-right drag longer than dpToPx(120) pixels with
            // horizontal speed above 200 px/s. For example, a drag of 1.5 times that distance at
            // 300 px/s closes the page, while a shorter drag or a leftward one does not. The null
            // checks cover a fling reported without its start event.
            if (e1 != null && e2 != null && (e2.getX() - e1.getX()) > DisplayUtils.dpToPx(120.0F)
                    && Math.abs(velocityX) > 200) {
                activity.finish();
                activity.overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the page closes with the custom animation pair; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
