/*
 * Reflection helpers for calling WebView and other methods by name, plus URL rewriting that adds a
 * wm query parameter. Each reflective call catches every exception, logs it under TAG, and returns
 * null or false, so a failed call returns normally. getModifiedUrl relies on queryToMap to see
 * which parameters are already present.
 */
package com.sina.app.weiboheadline.article.browser.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ToutiaoBrowserUtil {
	
	private static final String TAG = "ToutiaoBrowserUtil";
	
	//--- Method相关公共方法开始 ------------------------------------------

	public static void evaluateJavascript(WebView webView,String script,ValueCallback<String> valueCallback){
		// From KitKat on, the script runs through evaluateJavascript and its result reaches
		// valueCallback. Earlier versions pass the script to loadUrl, so there it must be a URL
		// that loadUrl accepts, and the callback is never called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			invokeParamsMethod(webView, "evaluateJavascript",
					new Class<?>[] { String.class, ValueCallback.class }, new Object[] {script, valueCallback });
			
		} else {
			webView.loadUrl(script);
		}
	}
	
	/**
	 * getMethod finds only public methods, including inherited ones. The result is null on any
	 * failure or when the target method returns void.
	 */
	public static Object invokeParamsMethod(Object object, String methodName,
			Class<?>[] paramsTypes, Object[] paramsValues) {
		Class<?> cls = object.getClass();
		Object result = null;

		try {
			Method method = cls.getMethod(methodName, paramsTypes);
			method.setAccessible(true);
			result = method.invoke(object, paramsValues);
		} catch (Exception e) {
			LogPrinter.logError(TAG,"捕获的异常", e);
		}

		return result;
	}

	/**
	 * Calls a public static method taking one boolean, which is why the receiver is null. Returns
	 * true only if the call threw nothing.
	 */
	public static boolean invokeVoidMethod(Class<?> cls, String methodName, boolean isInit) {
		try {
			cls.getMethod(methodName, boolean.class).invoke(null, isInit);
			return true;
		} catch (Exception e) {
			LogPrinter.logError(TAG,"捕获的异常", e);
		}
		return false;
	}

	public static void invokeVoidMethod(Object object, String methodName){
		try {
			object.getClass().getMethod(methodName).invoke(object);
		} catch (Exception e) {
			LogPrinter.logError(TAG,"捕获的异常", e);
		}
	}

	public static void invokeVoidMethod(Object object, String methodName, boolean isInit){
		try {
			object.getClass().getMethod(methodName,boolean.class).invoke(object, isInit);
		} catch (Exception e) {
			LogPrinter.logError(TAG,"捕获的异常", e);
		}
	}
	
	public static Object invokeMethod(Object object, String methodName,
			Class<?>[] paramsTypes, Object[] paramsValues){
		try {
			return object.getClass().getMethod(methodName, paramsTypes).invoke(object, paramsValues);
		} catch (Exception e) {
			LogPrinter.logError(TAG,"捕获的异常", e);
		}
		return null;
	}
	
	//--- Method相关公共方法结束 ------------------------------------------

	/**
	 * 加wm和noconfirm参数
	 * @param url 原始url
	 * @return 返回URL(已过处理)
	 */
	public static String getModifiedUrl(String url) {
		// Starts as the input, so a URL that fails to parse comes back unchanged because the catch
		// does nothing.
		String newUrl = url;
		StringBuilder builder = new StringBuilder(url);
		try {
			URL nUrl = new URL(url);
			String query = nUrl.getQuery();
			// 带锚点的url不处理
			if(!TextUtils.isEmpty(nUrl.getRef())) {
				return url;
			} else if(TextUtils.isEmpty(query)) {
				builder.append("?wm=3258_0023");
			} else {
				Map<String, String> maps = queryToMap(query);
				if(!maps.containsKey("wm")) {
					builder.append("&wm=3258_0023");
				}
				if(maps.containsKey("ref")) {
					builder.append("&noconfirm=1");
				}
			}
			newUrl = builder.toString();
		} catch (Exception e) {
		}
		return newUrl;
	}

	/**
	 * Splits on & and then =, keeping only the text before the second =. For example,
	 * "a=1&b&c=2=3" gives {a=1, b="", c=2}. Empty segments are skipped, and a repeated key keeps
	 * its last value.
	 */
	public static Map<String, String> queryToMap(String query){
		Map<String, String> maps = new HashMap<String, String>();
		for(String name:query.split("&")){
			String []array = name.split("=");
			if(array.length > 1) {
				maps.put(array[0], array[1]);
			} else{
				if(!array[0].isEmpty()) {
					maps.put(array[0], "");
				}
			}
		}
		return maps;
	}
}
