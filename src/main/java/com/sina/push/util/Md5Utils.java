/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and renders the 16-byte
 * digest as 32 lowercase hex characters.
 */
package com.sina.push.util;

import java.security.MessageDigest;

public class Md5Utils {
	/**
	 * 计算字符串的MD5，返回32位小写十六进制字符串，失败时返回null
	 */
	public static String md5Hex(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(s.getBytes());

			byte[] digest = md.digest();

			char str[] = new char[16 * 2];

			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte digestByte = digest[i];
				// The byte is sign-extended to int before >>>, so & 0xf is needed; e.g. 0xAB (-85)
				// yields 'a' then 'b'.
				str[k++] = hexDigits[digestByte >>> 4 & 0xf];
				str[k++] = hexDigits[digestByte & 0xf];
			}

			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
