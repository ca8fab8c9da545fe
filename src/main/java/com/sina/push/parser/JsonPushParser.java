/*
 * Turns a push message's JSON text into a PushDataPacket. The required mps object supplies display
 * fields, title and content, app-id is required, and the optional acts and extra entries are
 * copied in. Missing required keys surface as JSONException to the caller, while malformed title
 * or content objects fall back to plain string forms.
 */
package com.sina.push.parser;

import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: JsonPushParser.java
 * @Description: 解析String类型的推送消息json
 */
public class JsonPushParser {
	/**
	 * 
	 * @param messageId
	 *            消息id
	 * @param content
	 *            推送详细内容，String类型的JSON格式
	 * @return
	 * @throws JSONException
	 */
	public static PushDataPacket parsePacket(String messageId, String content) throws JSONException {
		PushDataPacket res = new PushDataPacket();
		res.setSrcJson(content);
		res.setMsgId(messageId);
		JSONObject jobj = new JSONObject(content);
		// getJSONObject and getInt throw JSONException when mps or app-id is missing or of the
		// wrong kind, which ends the parse.
		JSONObject mpsObj = jobj.getJSONObject("mps");

		final int appId = jobj.getInt("app-id");
		res.setAppId(appId);

		MPS mps = new MPS();
		res.setMps(mps);
		// optString yields an empty string for absent keys, so these five fields are never left
		// unset.
		mps.setBadge(mpsObj.optString("badge"));
		mps.setSound(mpsObj.optString("sound"));
		mps.setIcon(mpsObj.optString("icon"));
		mps.setLounchImage(mpsObj.optString("launch-image"));
		mps.setDisplay(mpsObj.optString("display"));

		if (!mpsObj.isNull("act-button")) {
			String btn = mpsObj.getString("act-button");
			mps.setActButton(btn == null ? "" : btn);
		}

		try {
			JSONObject jsnObj = mpsObj.getJSONObject("title");
			mps.setTitle(jsnObj.getString("loc-key"));
			JSONArray titlelist = jsnObj.getJSONArray("loc-args");
			for (int i = 0; i < titlelist.length(); i++) {
				mps.addTitle(titlelist.getString(i));
			}
		} catch (JSONException e) {
			// Any failure in the localized form, including a title that is a plain string,
			// switches to the fixed key normal with the title value added as an argument.
			mps.setTitle("normal");
			mps.addTitle(mpsObj.getString("title"));
		}

		int type = 0;
		// content无法按对象解析时，直接把content作为字符串数据
		boolean useRawContent = false;

		try {
			JSONObject jsnObj = mpsObj.getJSONObject("content");
			if (!jsnObj.isNull("type")) {
				String ctype = jsnObj.getString("type");
				// The MIME type picks a base in tens, and the data field adds 1 for url, 2 for bin
				// or 3 for text. For example, image/png with a url gives 21 and video/mp4 with bin
				// gives 42. An unlisted type keeps base 0.
				if ("image/png".equals(ctype)) {
					type = 20;
				} else if ("audio/x-wav".equals(ctype)) {
					type = 30;
				} else if ("video/mp4".equals(ctype)) {
					type = 40;
				} else if ("application/zip".equals(ctype)) {
					type = 50;
				} else if ("text/html".equals(ctype)) {
					type = 0;
				}
				try {
					if (!jsnObj.isNull("desc")) {
						mps.setDesc(jsnObj.getString("desc"));
					}
					if (!jsnObj.isNull("url")) {
						type += 1;
						mps.setData(jsnObj.getString("url"));
					} else if (!jsnObj.isNull("bin")) {
						type += 2;
						mps.setData(jsnObj.getString("bin"));
					} else if (!jsnObj.isNull("text")) {
						type += 3;
						mps.setData(jsnObj.getString("text"));
						// tts is required alongside text. If it is missing, the JSONException
						// sends the content to the raw path, keeping the type already summed.
						mps.setTts(jsnObj.getString("tts"));
					}
					mps.setType(type);
				} catch (JSONException e) {
					useRawContent = true;
				}
			} else {
				try {
					// Content without a type is treated as localized text with the fixed type 10.
					type = 10;
					mps.setType(type);
					if (!jsnObj.isNull("loc-key")) {
						mps.setContent(jsnObj.getString("loc-key"));
					}
					if (!jsnObj.isNull("loc-args")) {
						JSONArray msgArgs = jsnObj.getJSONArray("loc-args");
						for (int i = 0; i < msgArgs.length(); i++) {
							mps.addContent(msgArgs.getString(i));
						}
					}
				} catch (JSONException e1) {
					useRawContent = true;
				}
			}
		} catch (JSONException e) {
			type = 0;
			// Content that is not an object is kept as a string with type 0. If content is absent
			// altogether, the getString below throws.
			useRawContent = true;
		}

		if (useRawContent) {
			mps.setData(mpsObj.getString("content"));
			mps.setType(type);
		}

		// 设置action操作
		if (!jobj.isNull("acts")) {
			JSONArray acts = jobj.getJSONArray("acts");
			int count = acts.length();
			Logger.verbose("act.length=" + count);
			for (int actIndex = 0; actIndex < count; actIndex++) {
				ACTS act = new ACTS();
				String actString = acts.getString(actIndex);
				// Each action is one comma-separated string: the first part names the function and
				// the rest are its arguments. For example, share,a,b gives function share with
				// args a and b.
				String strArr[] = actString.split(",");
				int size = strArr.length;

				Logger.verbose("strArr[0]=" + strArr[0]);
				act.setFunName(strArr[0]);

				for (int i = 1; i < size; i++) {
					Logger.verbose("strArr[" + i + "]=" + strArr[i]);
					act.addArg(strArr[i]);
				}
				res.addAct(act);
			}
		}

		// 设置附加信息，用户自定义键值对，直接就是string
		if (!jobj.isNull("extra")) {
			JSONObject extra = jobj.getJSONObject("extra");
			for (Iterator iterator = extra.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				// Every extra value is read with getString, so values are stored as strings.
				String value = extra.getString(key);
				res.putExtra(key, value);
			}
		}
		return res;
	}
}
