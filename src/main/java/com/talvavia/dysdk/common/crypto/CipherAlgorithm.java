/*
 * Turns a password into IV-prefixed AES bytes and back again; decrypt splits its input at byte 16,
 * so both methods depend on the same layout and transformation.
 */
package com.talvavia.dysdk.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of a saved account's password, so the account table holds no plain text. The
 * stored bytes are a random 16-byte IV followed by the cipher text.
 */
public final class CipherAlgorithm {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("dysdk-account-pw".getBytes(StandardCharsets.UTF_8), "AES");

    byte[] encrypt(String text) {
        try {
            // A fresh random IV on every call means the same password encrypts to different bytes
            // each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Copies the IV into a longer array and appends the cipher text. PKCS5 padding rounds
            // up to whole 16-byte blocks, so a 5-byte password gives 16 bytes of cipher text and
            // 32 bytes in all.
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the bytes are not a value written by encrypt.
     */
    String decrypt(byte[] data) {
        // Any failure is caught and returned as null, including input shorter than 16 bytes, null
        // input and bad padding.
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
