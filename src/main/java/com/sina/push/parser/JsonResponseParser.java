/*
 * Reads small JSON replies from the server into PushResult objects: generic errno/errmsg results,
 * registration results and ret_code outcomes. JSON syntax errors are rethrown as
 * PushParseException, and server-reported errors are raised as ApiException carrying a PushResult.
 */
package com.sina.push.parser;

import android.text.TextUtils;

import com.sina.push.exception.ApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.response.PushResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: JsonResponseParser.java
 * @Description: 解析服务端返回的json
 */
public class JsonResponseParser {

	/**
	 * 解析json，得到通用的返回值
	 * 
	 * @param _json
	 * @return 
	 * @throws PushParseException
	 */
	public static PushResult parseResult(String _json) throws PushParseException {
		try {
			JSONObject obj = new JSONObject(_json);
			PushResult result = new PushResult();
			// optString leaves both fields empty when the keys are absent.
			result.setErrno(obj.optString("errno"));
			result.setErrmsg(obj.optString("errmsg"));
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PushParseException(e.toString());
		}
	}

	
	public static void checkError(String _json) throws PushParseException, ApiException {
		// Parsing is skipped unless errno appears after the first character; a JSON object text
		// starts with a brace, so any real key lies past index 0. An ApiException is raised when
		// either errmsg or errno is non-empty.
		if (!TextUtils.isEmpty(_json) && _json.indexOf("errno") > 0) {
			PushResult res = parseResult(_json);
			if (!TextUtils.isEmpty(res.getErrmsg()) || !TextUtils.isEmpty(res.getErrno())) {
				throw new ApiException(res);
			}
		}
	}

	/**
	 * 解析注册结果
	 * 
	 * @param _json
	 * @return
	 * @throws PushParseException
	 */
	public static PushResult parseRegisterResult(String _json) throws PushParseException {
		try {
			JSONObject obj = new JSONObject(_json);
			PushResult result = new PushResult();
			result.setStatus(obj.optString("result"));
			result.setConnType(obj.optString("conn_type"));
			// data is optional; without it gdid is never set.
			JSONObject dataObject = obj.optJSONObject("data");
			if (dataObject != null) {
				result.setGdid(dataObject.optString("gdid"));
			}
			return result;
		} catch (JSONException e) {
			throw new PushParseException(e.toString());
		}
	}

	/**
	 * 解析 ret_code
	 * 
	 * @param _json
	 * @return
	 * @throws PushParseException
	 * @throws ApiException
	 */
	public static PushResult parseRetCode(String _json) throws PushParseException, ApiException {
		try {
			JSONObject obj = new JSONObject(_json);
			PushResult result = new PushResult();
			String retCode = obj.optString("ret_code");

			// Only 150800 marks success, with status 1. The three known failure codes throw
			// ApiException with a fixed message. Any other value, including a missing ret_code,
			// returns a result whose status was never set.
			if ("150800".equals(retCode)) {
				result.setStatus("1");
			} else if ("150801".equals(retCode)) {
				result.setStatus("0");
				PushResult responseresult = errorResult("Wrong Params");
				throw new ApiException(responseresult);
			} else if ("150802".equals(retCode)) {
				result.setStatus("0");
				PushResult responseresult = errorResult("File Operation Error");
				throw new ApiException(responseresult);
			} else if ("150803".equals(retCode)) {
				result.setStatus("0");
				PushResult responseresult = errorResult("Output Error");
				throw new ApiException(responseresult);
			}

			return result;
		} catch (JSONException e) {
			throw new PushParseException(e.toString());
		}
	}

	/**
	 * Builds an error result holding only the message, for wrapping in ApiException.
	 */
	private static PushResult errorResult(String errmsg) {
		PushResult result = new PushResult();
		result.setErrmsg(errmsg);
		return result;
	}

}
