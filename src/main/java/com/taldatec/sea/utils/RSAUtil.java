package com.taldatec.sea.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the account server's public key: what the client sends encrypted (passwords, keys).
 */
public class RSAUtil {

    private static final String TAG = "RSAUtil";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static RSAPublicKey publicKey;

    /**
     * Loads a Base64 X.509 public key (PEM lines and breaks allowed). A bad or empty key leaves no
     * key loaded, and encryption then fails.
     */
    public static void loadPublicKey(String key) {
        publicKey = null;
        try {
            String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            Log.e(TAG, "no public key loaded: " + e);
        }
    }

    /**
     * Encrypts the data in blocks that fit the key (PKCS#1 padding takes 11 bytes of each), joins
     * the encrypted blocks and returns them in Base64.
     */
    public static String encryptByPublicKeyForSpilt(byte[] data) throws Exception {
        if (publicKey == null) {
            throw new IllegalStateException("no public key loaded");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int block = publicKey.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
