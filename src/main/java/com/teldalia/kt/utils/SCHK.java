/*
 * Triple-DES helpers using DESede with ECB and PKCS5 padding. encryptMode and decryptMode build
 * the key from raw bytes through DESedeKeySpec and SecretKeyFactory, while getEncCode and
 * getDesCode wrap the UTF-8 bytes of a string key in SecretKeySpec; the string methods call into
 * these. The key generators write the static key, bytkey and strKey fields, so each call replaces
 * what the previous one stored. Encrypt and decrypt failures are printed and yield null.
 */
package com.teldalia.kt.utils;

import com.teldalia.kt.network.MD5Util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 实现对称加密算法，加密，解密操作
 *
 */
public class SCHK {

    /**
     * Shared by getKeyByte and getKeyStr, and both overwrite all three on success.
     */
    private static Key key;
    private static String strKey;
    private static byte[] bytkey;

    /**
     * DESedeKeySpec reads the first 24 bytes of keybyte and throws when fewer are given; that
     * error, like a ciphertext whose length is not a multiple of 8, is caught and the method
     * returns null.
     */
    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        try {
            Cipher ci = Cipher.getInstance(ALGORITHM);
            DESedeKeySpec dks = new DESedeKeySpec(keybyte);

            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
            Key secretKey = keyfactory.generateSecret(dks);

            ci.init(Cipher.DECRYPT_MODE, secretKey);

            return ci.doFinal(src);

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return null;
    }

    /**
     * PKCS5 padding always adds 1 to 8 bytes: 5 bytes of input give 8 bytes of output, and 8 bytes
     * give 16.
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        try {
            Cipher ci = Cipher.getInstance(ALGORITHM);
            DESedeKeySpec dks = new DESedeKeySpec(keybyte);
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
            Key secretKey = keyfactory.generateSecret(dks);
            ci.init(Cipher.ENCRYPT_MODE, secretKey);
            return ci.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    /**
     * The key string's UTF-8 bytes are used as the key as they stand, so a 24-character ASCII key
     * from getKeyString gives a 24-byte key.
     */
    public static byte[] getDesCode(byte[] encryptedString, String desKey) {
        try {
            byte[] buf = null;
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // 为des加密准备KEY
                SecretKeySpec secretKeySpec = new SecretKeySpec(desKey.getBytes("utf-8"), "DESede");// 把表达式转换为字节数组
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                buf = cipher.doFinal(encryptedString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return buf;
        } finally {
        }
    }

    /**
     * An empty input returns "" without decrypting. A failed decryption leaves buf null, the
     * String constructor then throws, and the method returns null.
     */
    public static String getDesString(String encryptedString, String desKey) {
        try {
            String decrypted = "";
            if (encryptedString.equals(""))
                return "";
            try {
                byte[] buf = getDesCode(encryptedString.getBytes("utf-8"), desKey);

                decrypted = new String(buf, "UTF8");// 编码为UTF8，不然可能出现“锟斤拷”
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return decrypted;
        } finally {
        }
    }

    /**
     * Encrypting counterpart of getDesCode with the same key handling; it returns null on any
     * failure.
     */
    public static byte[] getEncCode(byte[] passString, String desKey) {
        try {

            byte[] bytEncrypted = null;
            try {

                Cipher cipher = Cipher.getInstance(ALGORITHM);// 工厂方法：
                // 产生DES方式的加密解密实现。

                SecretKeySpec spec = new SecretKeySpec(desKey.getBytes("utf-8"), "DESede");

                cipher.init(Cipher.ENCRYPT_MODE, spec);
                bytEncrypted = cipher.doFinal(passString);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bytEncrypted;
        } finally {
        }
    }

    public static byte[] getEncString(String passString, String desKey) {
        try {
            byte[] bytEncrypted = null;
            try {
                byte[] bs = passString.getBytes("utf-8");
                // The key goes through encryptMode's DESedeKeySpec path using desKey.getBytes() in
                // the platform charset, unlike getEncCode.
                bytEncrypted = encryptMode(desKey.getBytes(), bs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bytEncrypted;
        } finally {
        }
    }

    /**
     * 生成密钥
     *
     * @return 将密钥保存成字节返回
     */
    public static byte[] getKeyByte() {
        // Any failure is printed, and the method then returns whatever bytkey held before, which
        // is null if no earlier call succeeded.
        KeyGenerator keygen = null;
        try {
            keygen = KeyGenerator.getInstance("DESede");
            keygen.init(128);// 秘钥的长度
            key = keygen.generateKey();
            bytkey = key.getEncoded();
            strKey = Base64.encodeLines(bytkey, 0, bytkey.length, 24, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytkey;
    }

    /**
     * 生成密钥字符串
     */
    public static String getKeyStr() {
        // Generates a fresh key on each call, so the returned text does not describe a key
        // obtained earlier from getKeyByte.
        KeyGenerator keygen = null;
        try {
            keygen = KeyGenerator.getInstance("DESede");
            keygen.init(128);// 秘钥的长度
            key = keygen.generateKey();
            bytkey = key.getEncoded();
            strKey = Base64.encodeLines(bytkey, 0, bytkey.length, 24, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strKey;
    }

    /**
     * 生成密钥字符串
     */
    public static String getKeyString() {

        // Hashes a random long with MD5Util and keeps 24 characters: if MD5Encode returns a
        // 32-character hex digest, its first 24 characters become the key.
        String desKey = MD5Util.MD5Encode(String.valueOf(new SecureRandom().nextLong()), "utf-8");
        // Appending 24 fixed digits ensures at least 24 characters before the substring call, so
        // the cut cannot go out of range.
        if (desKey.length() < 24) {
            desKey += "123456789012345678901234";
        }
        desKey = desKey.substring(0, 24);// 取前24位

        return desKey;
    }

}
