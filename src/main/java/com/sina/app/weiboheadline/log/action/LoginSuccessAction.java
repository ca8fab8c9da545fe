/*
 * Records action 758 with the caller's uicode and a fixed label; oid and puicode stay unset.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class LoginSuccessAction extends Action implements LuicodeSource {
    public LoginSuccessAction(String suicode) {
        action = "758";
        this.uicode = suicode;
    }

    @Override
    public String getLuicode() {
        return "登陆成功总量";
    }
}
