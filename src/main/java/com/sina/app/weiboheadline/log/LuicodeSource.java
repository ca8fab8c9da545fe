/*
 * Marks the actions that ActionUtils.saveAction also sends to Answers, using getLuicode as the
 * event name.
 */
package com.sina.app.weiboheadline.log;

/**
 * 以这个接口来区分action是否需要同时发送到Answers
 */
public interface LuicodeSource{
        String getLuicode();
}
