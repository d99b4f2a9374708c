/*
 * Encodes stored strings so they can be restored. encrypt XORs the UTF-8 bytes with the key and
 * Base64-encodes the result without line breaks. decrypt undoes the two steps in reverse order
 * using the same key.
 */
package com.galrafen.you.libs.storage;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地存储用的轻量编码：UTF-8 内容按键的字节循环异或后做 Base64，同一个键可还原。
 * 只防止明文直接落盘，不是强加密。
 */
public class ConcealEncryption implements Encryption {

    public ConcealEncryption(Context context) {
    }

    @Override
    public String encrypt(String key, String value) throws Exception {
        byte[] data = xor(value.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String value) throws Exception {
        byte[] data = xor(Base64.decode(value, Base64.NO_WRAP), key);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * 异或两次即还原；键为空时内容不变，只做 Base64
     */
    private static byte[] xor(byte[] data, String key) {
        if (key == null || key.length() == 0) {
            // With a null or empty key, the input array itself is returned.
            return data;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        // The key repeats over the data: with a 2-byte key, data bytes 0, 1 and 2 use key bytes 0,
        // 1 and 0.
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

}
