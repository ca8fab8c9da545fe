/*
 * Shows a short toast and writes a timestamped log line for each heartbeat-result broadcast with
 * action "com.sina.push.hb", choosing the message from the integer code the broadcast carries.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.push.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 心跳包发送结果对应的广播。
 * 
 */
public class HBReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.sina.push.hb".equals(intent.getAction())){
			// A broadcast without the "sussess" extra gets the default -1 and is reported as a
			// failure. 0 means success and -2 means the network was down so no socket was built;
			// any other code is ignored.
			int code = intent.getIntExtra("sussess",-1);
			if(code==-1){
				Toast.makeText(context, "心跳包发送失败", Toast.LENGTH_SHORT).show();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Logger.info(df.format(new Date())+"心跳包发送失败");
			}else if(code==0){
				Toast.makeText(context, "心跳包发送成功", Toast.LENGTH_SHORT).show();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Logger.info(df.format(new Date())+"心跳包发送成功");
			}else if(code==-2){
				Toast.makeText(context, "网络状态处于断开状态，建立socket失败", Toast.LENGTH_SHORT).show();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Logger.info(df.format(new Date())+"网络状态处于断开状态，建立socket失败");
			}
		}
	}

}
