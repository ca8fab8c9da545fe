/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding, using a key derived from a
 * passphrase, and can wrap the ciphertext in Base64. encryptAes does the cipher work and turns
 * checked crypto and encoding failures into null. encryptAesToBase64 skips empty inputs and falls
 * back to returning its input unchanged.
 */
package com.sina.app.weiboheadline.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 *
 */
public class AesCrypto {

    /**
     * Transformation passed to Cipher.getInstance. PKCS5 padding accepts any input length and
     * rounds the output up to the next 16-byte block, so a 16-byte input gives 32 bytes.
     */
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * The key is the full 32-byte SHA-256 digest of keyStr's UTF-8 bytes, so a passphrase of any
     * length yields an AES-256 key. A null keyStr or encryptedStr throws NullPointerException,
     * which is not among the caught types.
     */
    public static byte[] encryptAes(String encryptedStr, String keyStr) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(keyStr.getBytes("UTF-8"));
            byte[] aesKey = new byte[16 * 2];
            System.arraycopy(messageDigest.digest(), 0, aesKey, 0, aesKey.length);

            SecretKey key = new SecretKeySpec(aesKey, "AES");
            // 全零IV
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);

            byte[] mEncryKey = key.getEncoded();
            SecretKeySpec sKeySpec = new SecretKeySpec(mEncryKey, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            byte[] byteEncryptedStr = encryptedStr.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, iv);
            return cipher.doFinal(byteEncryptedStr);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | UnsupportedEncodingException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidAlgorithmParameterException exception) {
            return null;
        }
    }

    /**
     * 加密字符串，并转成base64
     * encryptedStr 要加密的字符串
     * keyStr 密钥
     * CBC CipherMode模式
     * 返回加密后的字符串，参数为空或加密失败时返回原字符串
     */
    public static String encryptAesToBase64(String encryptedStr, String keyStr) {
        // Both inputs must be non-empty before encryption is tried. When either is empty, or
        // encryption or Base64 encoding throws, encryptedStr comes back as given. Base64.DEFAULT
        // adds line breaks to long output.
        if (!TextUtils.isEmpty(encryptedStr) && !TextUtils.isEmpty(keyStr)) {
            try {
                byte[] strBytes = encryptAes(encryptedStr, keyStr);
                encryptedStr = Base64.encodeToString(strBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }
        }
        return encryptedStr;
    }
}
