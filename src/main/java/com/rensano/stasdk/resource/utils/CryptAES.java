package com.rensano.stasdk.resource.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptAES {

    /**
     * AES/ECB/PKCS5Padding with the key's UTF-8 bytes, as Base64 text; "" on failure, since the
     * result goes into a map that refuses null.
     */
    public static String AES_Encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws and "" is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // NO_WRAP keeps the Base64 text on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
