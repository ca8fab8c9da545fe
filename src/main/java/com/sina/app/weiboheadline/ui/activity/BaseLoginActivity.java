/*
 * Routes login results that arrive in onActivityResult to handler objects. Entries in handlers
 * hear every matching result; entries in oneTimeHandlers are removed when they match, so each
 * hears at most one. A handler matches when its requestCode is -1 or equals the result's request
 * code. The result code picks the callback: OK gives success, canceled gives cancel, and first
 * user gives failure with the message extra.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.sina.app.weiboheadline.login.AuthDialogListener;

import java.util.ArrayList;

public class BaseLoginActivity extends BaseActivity {
    private final ArrayList<LoginResultHandler> handlers = new ArrayList<LoginResultHandler>();
    private final ArrayList<LoginResultHandler> oneTimeHandlers = new ArrayList<LoginResultHandler>();

    public abstract class LoginResultHandler implements AuthDialogListener.AuthCallback {
        /**
         * Package-private and left at 0 unless set; -1 matches any request.
         */
        int requestCode;

        public boolean matchesRequest(int requestCode) {
            return (this.requestCode == -1 || this.requestCode == requestCode);
        }

        /**
         * Failure and cancel do nothing by default, and onLoginSuccess is left for subclasses to
         * implement.
         */
        @Override
        public void onLoginFailure(String exception) {
        }

        @Override
        public void onLoginCancel() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LoginResultHandler handler : this.handlers) {
            if (!handler.matchesRequest(requestCode)) {
                continue;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    handler.onLoginSuccess();
                    break;

                case Activity.RESULT_CANCELED:
                    handler.onLoginCancel();
                    break;

                case Activity.RESULT_FIRST_USER:
                    // On failure the message extra is read from data, then onLoginFailure and
                    // onLoginCancel both fire, so a handler that only overrides cancel still hears
                    // that the login ended.
                    final String exception = data.getStringExtra("com.sina.app.weiboheadline.login.message");
                    handler.onLoginFailure(exception);
                    handler.onLoginCancel();
                    break;

                default:
                    break;
            }
        }
        // Iterating backwards lets matching entries be removed by index without skipping the next
        // one. For example, with three entries, removing index 2 leaves indices 1 and 0 still to
        // visit.
        for (int i = oneTimeHandlers.size() - 1; i >= 0; i--) {
            final LoginResultHandler handler = oneTimeHandlers.get(i);
            if (!handler.matchesRequest(requestCode)) {
                continue;
            }
            // Removed before its callback runs, so a handler re-added inside that callback stays
            // for the next result.
            oneTimeHandlers.remove(i);
            switch (resultCode) {
                case Activity.RESULT_OK:
                    handler.onLoginSuccess();
                    break;

                case Activity.RESULT_CANCELED:
                    handler.onLoginCancel();
                    break;

                case Activity.RESULT_FIRST_USER:
                    final String exception = data.getStringExtra("com.sina.app.weiboheadline.login.message");
                    handler.onLoginFailure(exception);
                    handler.onLoginCancel();
                    break;

                default:
                    break;
            }

        }
        // super runs after both lists, so handlers see the result before the base class does.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
