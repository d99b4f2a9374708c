/*
 * Builds the request parameters for a phone verification call. It takes a seconds timestamp, forms
 * a sign string and appends its MD5. The result is XOR-scrambled with AppKey and Base64-encoded.
 */
package com.galrafen.you.libs.utils;

import android.util.Base64;

import com.galrafen.you.libs.utils.md5.MD5;

import java.io.UnsupportedEncodingException;

public class VerifyCodeUtil {

	public static Object[] getParams(String key, String AppKey, String phone, String ifa) {
		// The first ten digits of the current milliseconds are the Unix time in seconds.
		String time = ("" + System.currentTimeMillis()).substring(0, 10);
		String sign = key + "&phone=" + phone + "&conv_time=" + time + "&ifa=" + ifa;
		String md5Sign = sign + "&sign=" + MD5.getStringMD5(sign);
		// 与 AppKey 循环异或
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < md5Sign.length(); i++) {
			// AppKey repeats cyclically across md5Sign.
			int p = i % AppKey.length();
			char ch = md5Sign.charAt(i);
			char k = AppKey.charAt(p);
			char j = (char) (k ^ ch);
			sb.append(j);
		}
		// Returns alternating parameter names and values. Flag 0 is Base64 DEFAULT, which inserts
		// line breaks, so they are removed here.
		return new String[] { "phone", phone, "conv_time", time, "sign", getBase64(sb.toString()).replace("\n", ""), "ifa", ifa };
	}

	private static String getBase64(String s) {
		byte[] r = null;
		try {
			r = s.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result is null only if UTF-8 encoding is unavailable.
		return r == null ? null : new String(Base64.encode(r, 0));
	}
}
