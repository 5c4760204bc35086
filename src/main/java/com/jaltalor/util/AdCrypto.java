/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the ciphertext as unwrapped
 * Base64. Both directions share run, which builds a fresh Cipher per call. run turns every crypto
 * or argument failure into UnsupportedEncodingException, so callers handle a single checked
 * exception.
 */
package com.jaltalor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config protocol's encryption: AES/CBC with the key and the IV each padded (or cut) to 16 bytes, as Base64 text.
 */
public class AdCrypto {

    public static String key = "jaltalor-ads-key";

    public static String encrypt(String text, String key, String iv) throws UnsupportedEncodingException {
        byte[] out = run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key, iv);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) throws UnsupportedEncodingException {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv), "UTF-8");
    }

    private static byte[] run(int mode, byte[] data, String key, String iv) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(pad(key), "AES"), new IvParameterSpec(pad(iv)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new UnsupportedEncodingException(e.toString());
        }
    }

    private static byte[] pad(String s) throws UnsupportedEncodingException {
        // Arrays.copyOf pads with zero bytes or truncates: a 10-byte key gains six zeros, a
        // 20-byte key loses its last four, and the cut may split a multi-byte UTF-8 character.
        return Arrays.copyOf(s.getBytes("UTF-8"), 16);
    }
}
