/*
 * Hashes the string's UTF-8 bytes with MD5 and returns them as hex text. If hashing fails, it
 * prints the stack trace and returns an empty string.
 */
package com.belvatro.sdks.cloudscan;

import java.security.MessageDigest;

/**
 * MD5摘要，返回小写十六进制
 */
public class Md5Utils {

	public static String MD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
