package com.sina.app.weiboheadline.event;

/**
 * 一个空标记
 */
public class EmptyMarkerE {
}
