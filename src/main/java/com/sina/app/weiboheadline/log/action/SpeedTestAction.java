/*
 * Log record that carries only a fixed action code and the caller's extra string.
 */
package com.sina.app.weiboheadline.log.action;

/**
 * 测速<br>
 * 注释：app外测速后上传
 */
public class SpeedTestAction extends Action {


    public SpeedTestAction(String extra) {
        action = "1056";
        this.extra = extra;
    }

}
