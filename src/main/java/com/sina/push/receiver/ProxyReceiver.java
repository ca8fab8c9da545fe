package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.PushManager;
import com.sina.push.channel.MPSChannel;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

/**
 * 代理变更接收器，收到代理变更广播后通知推送服务。
 *
 */
public class ProxyReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action does nothing.
		if (null != intent && "com.sina.push.msg.proxychanged".equals(intent.getAction())) {
			Logger.info("ProxyReceiver proxyChange");

			PushManager.getInstance(context).scheduleRefresh();

			// The refresh is scheduled first, then CMD_CHANGE_PROXY_ACTION goes to the service with
			// the received "key.command.param" passed through, which is null when absent.
			Intent serviceIntent = new Intent("sina.push.action.service.1004");
			serviceIntent.putExtra("key.command", MPSChannel.CMD_CHANGE_PROXY_ACTION);
			serviceIntent.putExtra("key.command.channel", 0);
			serviceIntent.putExtra("key.command.param", intent.getStringExtra("key.command.param"));
			context.startService(PushUtils.toExplicitIntent(context, serviceIntent));
		}
		
	}

}
