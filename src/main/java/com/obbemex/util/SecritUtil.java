/*
 * Returns the MD5 of the text's UTF-8 bytes as lowercase hex.
 */
package com.obbemex.util;

import java.security.MessageDigest;

/**
 * 请求签名：UTF-8字节的MD5，32位小写十六进制
 */
public class SecritUtil {

	public static String toMd5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each byte,
			// giving 32 characters for 16 bytes.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
