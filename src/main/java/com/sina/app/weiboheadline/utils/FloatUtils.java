/*
 * Treats two floats as equal when they differ by less than a fixed absolute tolerance.
 */
package com.sina.app.weiboheadline.utils;

public class FloatUtils {
	public static boolean isFloatEqual(float a, float b) {
		return Math.abs(a-b) < 0.00001f;
	}
	
}
