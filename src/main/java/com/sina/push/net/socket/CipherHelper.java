/*
 * RC4 session-key helpers for the handshake: random key generation, building an RSA public key
 * from its modulus and exponent, PKCS#1 RSA encryption, and RC4 encryption and decryption. Each
 * RC4 call starts a new cipher, so both peers must restart the keystream for every buffer.
 * Security errors surface as IOException for the RSA steps and as IllegalStateException for RC4.
 */
package com.sina.push.net.socket;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 旧版长连接握手与收发用的加密：RC4 会话密钥，可经服务端的 RSA 公钥加密后发出。
 * 每次 RC4 加解密都从原始密钥重新开始密钥流
 */
public class CipherHelper {

	/**
	 * "ARCFOUR" is the standard Java Cryptography Architecture (JCA) name for RC4.
	 */
	private static final String RC4 = "ARCFOUR";

	private static final int RC4_KEY_LENGTH = 16;

	public static byte[] generateRC4Key() {
		byte[] key = new byte[RC4_KEY_LENGTH];
		// The key is 16 random bytes from SecureRandom.
		new SecureRandom().nextBytes(key);
		return key;
	}

	/**
	 * n、e 为无符号大端整数
	 */
	public static PublicKey generateRsaPublicKey(byte[] n, byte[] e) throws IOException {
		try {
			// Signum 1 reads both arrays as positive, so a set high bit in the first byte is not
			// taken as a sign.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, n), new BigInteger(1, e));
			return KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (GeneralSecurityException ex) {
			// Wrapped as IOException so handshake code handles a bad key like any I/O failure.
			throw new IOException("generateRsaPublicKey: " + ex);
		}
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key) throws IOException {
		try {
			// PKCS#1 v1.5 padding limits input to the key size minus 11 bytes, which a 16-byte RC4
			// key meets for any usual RSA key size.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException ex) {
			throw new IOException("rsaEncrypt: " + ex);
		}
	}

	public static byte[] rc4Encrypt(byte[] data, byte[] key) {
		return rc4(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] rc4Decrypt(byte[] data, byte[] key) {
		return rc4(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] rc4(int mode, byte[] data, byte[] key) {
		try {
			// A fresh cipher on each call restarts the RC4 keystream from the key. Two calls with
			// the same key and data therefore give the same output.
			Cipher cipher = Cipher.getInstance(RC4);
			cipher.init(mode, new SecretKeySpec(key, RC4));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException ex) {
			// A missing RC4 provider is a platform problem, so it is thrown unchecked rather than
			// declared.
			throw new IllegalStateException("rc4", ex);
		}
	}
}
