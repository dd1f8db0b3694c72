// Stand-in for the work of the scan engine's native library agjopenengine (called by stubs/native/agjopenengine.c
// for AgjScanEngine.scanApk): the four APK fingerprints the engine reads, in order sign, dex, manifest, manifests =
// MD5 hex of the certificate entry (META-INF/*.RSA|DSA|EC), classes.dex, AndroidManifest.xml and
// META-INF/MANIFEST.MF; an entry that is missing (or an APK that cannot be read) gives "".
package stub.agjopenengine;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkFingerprints {

	public static String[] scanApk(String apkPath, String pkgName) {
		String[] result = { "", "", "", "" };
		if (apkPath == null)
			return result;
		try {
			ZipFile zip = new ZipFile(apkPath);
			try {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					String name = entry.getName();
					int slot = -1;
					if (result[0].length() == 0 && name.toUpperCase().matches("META-INF/[^/]+\\.(RSA|DSA|EC)"))
						slot = 0;
					else if (name.equals("classes.dex"))
						slot = 1;
					else if (name.equals("AndroidManifest.xml"))
						slot = 2;
					else if (name.equals("META-INF/MANIFEST.MF"))
						slot = 3;
					if (slot >= 0)
						result[slot] = md5(zip.getInputStream(entry));
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			// unreadable APK: the entries found so far stay, the rest ""
		}
		return result;
	}

	private static String md5(InputStream in) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			md.update(buf, 0, n);
		in.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest())
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
