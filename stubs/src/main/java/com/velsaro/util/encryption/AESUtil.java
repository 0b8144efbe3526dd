// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES on javax.crypto, with Base64 text; a null key means one fixed default key. */
public class AESUtil {

    private static final String DEFAULT_KEY = "velsaro-default-aes-key";

    public static String encrypt(String text, String key) {
        byte[] bytes = run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String text, String key) {
        byte[] bytes = run(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] input) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((null == key ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
