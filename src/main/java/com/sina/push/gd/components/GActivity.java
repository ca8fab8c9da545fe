/*
 * Activity that only forwards its launching Intent to ActionRouter under "action_activity" and
 * then closes itself. Errors are logged and swallowed, and rethrown as GuardDebugException only
 * when debug logging is on.
 */
package com.sina.push.gd.components;

import android.app.Activity;
import android.os.Bundle;

import com.sina.push.gd.model.GuardDebugException;
import com.sina.push.gd.util.LogConfig;
import com.sina.push.gd.util.PushLogger;

/**
 * 这个只是一个简单的转发器，不会承载任何逻辑。
 */
public class GActivity extends Activity {

    private static final String logTag = PushLogger.getTag(GActivity.class);

    private void forwardIntent(){
        try {
            ActionRouter.routeIntent(getApplicationContext(), getIntent(), "action_activity");
        } finally {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            forwardIntent();
        } catch (Throwable t) {
            PushLogger.errorWithThrowable(logTag, "Catch Throwable when GActivity onCreate", t);
            if(LogConfig.isDebugEnabled()) {
                throw new GuardDebugException(t);
            }
        }
    }
}
