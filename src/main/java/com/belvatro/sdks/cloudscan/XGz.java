/*
 * Compresses a string's UTF-8 bytes into zlib-wrapped deflate data held in memory, and returns
 * those bytes.
 */
package com.belvatro.sdks.cloudscan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * zlib压缩上传的应用记录
 */
public class XGz {

	public static byte[] compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream zout = new DeflaterOutputStream(out);
		zout.write(str.getBytes("UTF-8"));
		// Closing finishes the deflate stream, so the buffer holds complete data before it is read
		// out.
		zout.close();
		return out.toByteArray();
	}
}
