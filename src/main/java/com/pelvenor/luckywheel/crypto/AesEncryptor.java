/*
 * Turns strings into Base64 AES ciphertext. create() builds the key and IV specs once, and each
 * encrypt() call runs a new cipher over them.
 */
package com.pelvenor.luckywheel.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption under a 256-bit key made as SHA-256 of key and salt, with the
 * given IV; the result is Base64 without line breaks. It only encrypts.
 */
public class AesEncryptor {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    private AesEncryptor(SecretKeySpec keySpec, IvParameterSpec ivSpec) {
        this.keySpec = keySpec;
        this.ivSpec = ivSpec;
    }

    public static AesEncryptor create(String key, String salt, byte[] iv) {
        try {
            // Key and salt are joined before hashing, so ("ab", "c") and ("a", "bc") give the same
            // key. The 32-byte digest selects AES-256.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((key + salt).getBytes(StandardCharsets.UTF_8));
            return new AesEncryptor(new SecretKeySpec(hash, "AES"), new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public String encrypt(String text) {
        try {
            // A new Cipher is made on each call, because Cipher instances hold state between init
            // and doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // The ciphertext length is the UTF-8 byte count rounded up to the next multiple of 16,
            // plus a whole extra block when it is already a multiple. For example, 5 bytes give 16
            // bytes, which encode as 24 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
