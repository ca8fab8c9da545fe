package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share listener, the value type of the tree's
 * WeiboShareCallbackManager. Nothing in the app calls a member of it.
 */
public interface IWeiboShareListener {
}
