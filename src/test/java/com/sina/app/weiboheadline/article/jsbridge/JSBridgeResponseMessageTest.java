package com.sina.app.weiboheadline.article.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The callback message handed to the page carries the numeric status of the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSBridgeResponseMessageTest {

    @Test
    public void failedResultCarriesItsStatusCode() throws Exception {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
        JSBridgeResponseMessage message = new JSBridgeResponseMessage();
        message.setMessageType(JSBridgeResponseMessage.MESSAGE_TYPE_CALL_BACK);
        message.setCallBackId("7");
        message.setEventName("noSuchAction");
        message.setResult(result);

        JSONObject json = new JSONObject(message.constructMessage());
        assertEquals("callback", json.getString("__msg_type"));
        assertEquals("7", json.getString("__callback_id"));
        assertEquals(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND.getCode(), json.getInt("status"));
        assertTrue(json.getBoolean("failed"));
    }
}
