package com.sina.common.http;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley 的 HTTP 栈：HttpURLConnection 实现，跟随重定向。
 */
public class CustomHurlStack extends HurlStack {
}
