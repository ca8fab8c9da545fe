/*
 * Response carrying only the inherited status and message, with no payload.
 */
package com.sina.app.weiboheadline.response;

public class CancelAttentionWeiboResult extends Result {
}
