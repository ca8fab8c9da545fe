/*
 * Wraps a parameter map so it can be passed as one Serializable object.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * scheme 中 "?" 之后解析出的参数（CommonUtils.parseScheme 生成）。
 */
public class SchemeMap implements Serializable {
    private static final long serialVersionUID = -7735802357216366651L;

    private HashMap<String, String> paramsMap;

    public SchemeMap(HashMap<String, String> params) {
        // Keeps the given map itself, not a copy, so later changes to it show through
        // getParamsMap.
        this.paramsMap = params;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }
}
