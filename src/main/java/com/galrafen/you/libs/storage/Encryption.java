package com.galrafen.you.libs.storage;

/**
 * 存储内容的加解密
 */
public interface Encryption {

    /**
     * @param key   加密用的键（如用户账号），解密时须传入同一个
     * @param value 明文
     * @return 密文
     */
    String encrypt(String key, String value) throws Exception;

    /**
     * @param key   加密时用的键
     * @param value 密文
     * @return 明文
     */
    String decrypt(String key, String value) throws Exception;

}
