/*
 * Log event for action 1502 for follow and unfollow, carrying oid and uicode. Helper methods build
 * pipe-separated key:value strings and pass each one to addInnerExtra. The login state is read
 * from BaseConfig at the moment a helper is called, not when the event is constructed.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.BaseConfig;

/**
 * 1502
 * 关注取消关注
 */

public class FollowAction extends Action {
    public FollowAction(String oid, String uicode) {
        action = "1502";
        this.uicode = uicode;
        this.oid = oid;
    }

    public void markFollowAct() {
        this.addInnerExtra("act" + ":" + "follow");
    }

    /**
     * The first field is chosen by position and the follow flag, then the user field by login
     * state, then act by the follow flag, and type is always withbackground. Example:
     * isTopTitle=true, isFollow=false while logged out gives
     * "unsubscribe:toptitle|user:nonloggeduser|act:cancel|type:withbackground".
     */
    public void addFollowState(boolean isTopTitle, boolean isFollow) {

        final StringBuilder sb = new StringBuilder();
        if (isTopTitle) {
            if (isFollow) {
                sb.append("attention:toptitle");
            } else {
                sb.append("unsubscribe:toptitle");
            }
        } else {
            if (isFollow) {
                sb.append("attention:background");
            } else {
                sb.append("unsubscribe:background");
            }
        }
        if (BaseConfig.isLoggedIn()) {
            sb.append("|user:loggeduser");
        } else {
            sb.append("|user:nonloggeduser");
        }
        if (isFollow) {
            sb.append("|act:follow");
        } else {
            sb.append("|act:cancel");
        }
        sb.append("|type:withbackground");
        this.addInnerExtra(sb.toString());
    }

    public void addUserState() {
        this.addInnerExtra(BaseConfig.isLoggedIn() ? "user:loggeduser" : "user:nonloggeduser");
    }

    /**
     * Unlike addFollowState, act is always follow and the type field comes first, so a logged-in
     * user gives "type:withoutbackground|user:loggeduser|act:follow".
     */
    public void addWithoutBackgroundState() {
        final StringBuilder sb = new StringBuilder();

        sb.append("type:withoutbackground");
        if (BaseConfig.isLoggedIn()) {
            sb.append("|user:loggeduser");
        } else {
            sb.append("|user:nonloggeduser");
        }
        sb.append("|act:follow");

        this.addInnerExtra(sb.toString());
    }
}
