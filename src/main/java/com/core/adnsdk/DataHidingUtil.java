/*
 * Turns strings into reversible encoded pairs or into Base64 ciphertext, and back again. splitXor
 * masks each plaintext byte with a random key byte and returns the key and the XOR result as two
 * Base64 strings, which restoreXor combines again. encryptAes and decryptAes run AES in CBC mode
 * with PKCS5 padding and use the raw bytes of the given IV and key strings, so a value can be read
 * back only with the same pair. All methods are static and keep no state.
 */
package com.core.adnsdk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DataHidingUtil {

    public DataHidingUtil() {

    }

    /**
     * 문자열을 XOR 키와 XOR 값, 2개의 암호용 변수 값으로 나눈다.
     *
     * @param plaintext 암호화시킬 문자열
     * @return 암호용 변수 값 담은 배렬
     */
    public static String[] splitXor(String plaintext) {
        // Index 0 receives the Base64 key and index 1 the Base64 XOR sequence, and restoreXor
        // expects this same order.
        String result[] = new String[2];
        byte[] text_bytes = new byte[plaintext.length()];   // plane text byte array
        byte keyBytes[] = new byte[plaintext.length()];     // key
        byte vals[] = new byte[plaintext.length()];         // XOR 순차열

        // read plaintext as bytes
        byte[] tmp_bytes = plaintext.getBytes();
        for (int i = 0; i < plaintext.length(); i++) {
            text_bytes[i] = tmp_bytes[i];
        }

        // 키를 random수로 채우고 XOR 순차열을 만든다.
        for (int i = 0; i < plaintext.length(); i++) {
            // Math.random() is below 1.0, so 256.0 times it truncates to 0..255 before the byte
            // cast. For a text byte 0x41 and a key byte 0x0F the stored value is 0x4E, and 0x0F ^
            // 0x4E gives 0x41 back.
            keyBytes[i] = (byte) (256.0 * Math.random());
            vals[i] = (byte) (keyBytes[i] ^ text_bytes[i]);
        }

        // key와 XOR순차를 base64변환
        result[0] = Base64.encodeToString(keyBytes, Base64.DEFAULT);
        result[1] = Base64.encodeToString(vals, Base64.DEFAULT);

        return result;
    }

    /**
     * 2개의 암호용 변수들을 XOR시켜 본래의 문자열을 재생시킨다.
     *
     * @param values
     * @return 복사한 본래의 문자렬
     */
    public static String restoreXor(String[] values) {
        // values[0] must be the key and values[1] the XOR sequence, as splitXor produced them; the
        // output array is sized from the key.
        byte[] xor_key = Base64.decode(values[0], Base64.DEFAULT);
        byte[] xor_val = Base64.decode(values[1], Base64.DEFAULT);
        byte[] output = new byte[xor_key.length];

        // 원본 = XOR키 ^ XOR값
        for (int i = 0; i < xor_val.length; i++) {
            output[i] = (byte) (xor_key[i] ^ xor_val[i]);
        }

        return new String(output);
    }

    public static String encryptAes(String ivKey, String secretKey, String plaintext) {
        String encryptedText = "";

        try {
            // AES needs a 16-byte IV and a 16, 24 or 32 byte key, otherwise init throws and the
            // method returns the empty result.
            IvParameterSpec ivSpec = new IvParameterSpec(ivKey.getBytes());
            SecretKeySpec newKey = new SecretKeySpec(secretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

            byte[] cipherText = cipher.doFinal(plaintext.getBytes());
            // NO_WRAP keeps the Base64 text on one line, and decryptAes decodes with the same
            // flag.
            encryptedText = Base64.encodeToString(cipherText, Base64.NO_WRAP);

        } catch (Exception e) {
        }

        return encryptedText;
    }

    public static String decryptAes(String ivKey, String secretKey, String encryptedText) {
        String decoded = "";

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(ivKey.getBytes());
            SecretKeySpec newKey = new SecretKeySpec(secretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

            byte[] decodedBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
            // Any failure, such as a wrong key, a wrong IV or bad padding, lands in the catch and
            // leaves the empty string as the result.
            decoded = new String(cipher.doFinal(decodedBytes));

        } catch (Exception e) {
        }

        return decoded;
    }
}
