/*
 * Supplies the public params merged into each GET or POST request.
 */
package com.sina.app.weiboheadline.base.network;

import java.util.HashMap;

public interface NetDriver {
    HashMap<String, String> getPublicParams();
}
