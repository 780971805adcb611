/*
 * Decrypts hex-encoded AES/CBC data with an IV and a key cut from the string that
 * AppUtils.getCertFingerprint returns. A static helper encrypts through AesEncryptor using the
 * same string.
 */
package com.pelvenor.luckywheel.utils;

import android.content.Context;

import com.pelvenor.luckywheel.crypto.AesEncryptor;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    /**
     * The fingerprint needs at least 16 characters or the key substring throws. From a longer one,
     * characters 0-15 become the IV and characters 16-31 the key.
     */
    public AesCipher(Context context) {
        // IV from the first 16 characters of the fingerprint, key from the next 16
        this.ivSpec = new IvParameterSpec(AppUtils.getCertFingerprint(context).substring(0, Math.min(AppUtils.getCertFingerprint(context).length(), 16)).getBytes());
        this.keySpec = new SecretKeySpec(AppUtils.getCertFingerprint(context).substring(16, Math.min(AppUtils.getCertFingerprint(context).length(), 32)).getBytes(), "AES");

        try {
            // On failure the exception is only printed and cipher stays null, so decrypt later
            // fails with a wrapped exception.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static String encrypt(String value, Context context) {
        return AesEncryptor.create(AppUtils.getCertFingerprint(context), AppUtils.getCertFingerprint(context), new byte[16]).encrypt(value);
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}. Null or fewer than two characters
     * gives null, an odd last digit is dropped, and a non-hex pair throws.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else if (hex.length() < 2) {
            return null;
        } else {
            int len = hex.length() / 2;
            byte[] buffer = new byte[len];

            for (int i = 0; i < len; ++i) {
                buffer[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }

            return buffer;
        }
    }

    /**
     * Null or empty input throws "Empty string". Other failures, such as a byte length that is not
     * a multiple of 16 under NoPadding, are rethrown with a "[decrypt]" prefix.
     */
    public byte[] decrypt(String code) throws Exception {
        if (code != null && code.length() != 0) {
            try {
                this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec, this.ivSpec);
                return this.cipher.doFinal(hexToBytes(code));
            } catch (Exception e) {
                throw new Exception("[decrypt] " + e.getMessage());
            }
        } else {
            throw new Exception("Empty string");
        }
    }

}
