/*
 * Runs one speed test against the configured URL. It times the DNS lookup and then the HTTP
 * request made directly through a BasicNetwork, and saves the timing record as a SpeedTestAction.
 */
package com.sina.app.weiboheadline.test;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.SpeedTestAction;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.net.InetAddress;
import java.net.URI;

/**
 * 这个线程中才会执行真正的测速请求
 *
 */

public class TestRunnable implements Runnable{

	private static final String TAG = "TestThread";

	private String mUrl;

	private SettingsResult.SpeedTest mTestConfiger;

	public TestRunnable(SettingsResult.SpeedTest configer) {
		mUrl = configer.url;
		this.mTestConfiger = configer;
	}

	@Override
	public void run() {
		String ua = BaseConfig.userAgent;
		LogPrinter.i("HurlStack", "UA:" + ua);
		SpeedTestRequest.TimeRecord timeRecoder = new SpeedTestRequest.TimeRecord(
				ua, mUrl, CommonUtils.getLinkType());

		try {
			URI uri = URI.create(mUrl);
			long dnsStartTime = System.currentTimeMillis();
			// This is a blocking lookup timed on its own. The resolved IP is only logged.
			InetAddress address = InetAddress.getByName(uri.getHost());
			timeRecoder.recordDnsTime(System.currentTimeMillis() - dnsStartTime);// 记录dns时间
			String ip = address.getHostAddress();
			LogPrinter.i(TAG, "host的ip地址：" + ip);

			SpeedTestRequest request = new SpeedTestRequest(mUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String strings) {
					LogPrinter.i(TAG, "测速返回的数据：" + strings);
					CommonUtils.showDebugToast("测速返回了数据");
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogPrinter.i(TAG, "测速出错：" + error);
					CommonUtils.showDebugToast("测速返回错误数据:"+error.getCause());
				}
			});

			// HurlStack is resolved from this package, not from Volley's toolbox, and it receives
			// the time record.
			HurlStack stack = new HurlStack(timeRecoder);
			BasicNetwork network = new BasicNetwork(stack);
			NetworkResponse response;
			// The start and end marks cover both the network call and the parsing of the response.
			timeRecoder.recordStartTime();
            response = network.performRequest(request);
            Response<String> volleyResponse = request.parseNetworkResponse(response);
			timeRecoder.recordEndTime();

			String actionString = timeRecoder.toString();
			// This line is reached only when both the request and the parse succeed, so a failed
			// run saves nothing.
			ActionUtils.saveAction(new SpeedTestAction(actionString));

			LogPrinter.i(TAG,"测试速度返回Response结果："+volleyResponse.result);
		} catch (Exception e) {
			// Any failure lands here: a bad URI, DNS, the network or parsing.
			LogPrinter.e(TAG, "HOST解析异常：" + e);
		}
	}
}
