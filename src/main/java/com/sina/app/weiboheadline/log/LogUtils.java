package com.sina.app.weiboheadline.log;

/**
 * 日志打印的旧名，与 Logger 是同一个日志（转给 LogPrinter）。
 */
public class LogUtils extends Logger {
}
