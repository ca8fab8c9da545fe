/*
 * Encrypts and decrypts with DES under a key taken from a string, and pairs this with Base64 so
 * that encrypted bytes can be kept as text. The String overloads wrap the byte overloads: text
 * becomes bytes, goes through the cipher and is then Base64 encoded, and decryption runs the same
 * steps in reverse. Each byte-level call rebuilds the key spec, secret key and Cipher from the
 * stored key bytes, so an instance keeps no cipher state between calls.
 */
package com.sina.push.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher
{
    private byte[] key;

    // //***************************工具类函数***************************************//////
    public static String encodeBase64(byte[] binaryData)
    {
        if (binaryData == null)
            return null;

        // NO_WRAP keeps the output on one line so it can be stored as a single preference string;
        // decodeBase64 uses DEFAULT, which still reads such input.
        return new String(Base64.encode(binaryData, Base64.NO_WRAP));
    }

    public static byte[] decodeBase64(String base64String)
    {
        if (base64String == null)
            return null;

        return Base64.decode(base64String, Base64.DEFAULT);
    }

    public DesCipher(String keyStr)
    {
        // The key bytes come from the platform default charset; DESKeySpec later reads the first 8
        // bytes and throws InvalidKeyException if fewer are present.
        this.key = keyStr.getBytes();
    }

    public String encrypt(String cleartext)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException

    {

        return encodeBase64(this.encrypt(cleartext.getBytes()));

    }

    public byte[] encrypt(byte[] clear)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {

        final SecureRandom sr = new SecureRandom();

        byte rawKeyData[] = this.key;

        DESKeySpec dks = new DESKeySpec(rawKeyData);

        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

        SecretKey key = skf.generateSecret(dks);

        // The bare algorithm name leaves mode and padding to the provider default, so decrypt must
        // ask for the same name to read this output back.
        Cipher cipher = Cipher.getInstance("DES");

        cipher.init(Cipher.ENCRYPT_MODE, key, sr);

        return cipher.doFinal(clear);
    }

    public String decrypt(String encrypttext) throws InvalidKeyException,

    NoSuchAlgorithmException,

    InvalidKeySpecException,

    BadPaddingException,

    IllegalBlockSizeException,

    NoSuchPaddingException

    {

        byte[] encryptData = decodeBase64(encrypttext);

        return new String(this.decrypt(encryptData));

    }

    public byte[] decrypt(byte[] encrypted) throws InvalidKeyException,

    NoSuchAlgorithmException,

    InvalidKeySpecException,

    BadPaddingException,

    IllegalBlockSizeException,

    NoSuchPaddingException

    {

        final SecureRandom sr = new SecureRandom();

        byte rawKeyData[] = this.key;

        DESKeySpec dks = new DESKeySpec(rawKeyData);

        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

        SecretKey sk = skf.generateSecret(dks);

        Cipher c = Cipher.getInstance("DES");

        c.init(Cipher.DECRYPT_MODE, sk, sr);

        return c.doFinal(encrypted);

    }
}
