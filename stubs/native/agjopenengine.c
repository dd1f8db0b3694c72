/* Stand-in for the scan engine's native library agjopenengine: the JNI entry of
 * com.belvatro.sdks.cloudscan.AgjScanEngine.scanApk, which hands the work to the Java helper
 * stub.agjopenengine.ApkFingerprints.scanApk (the four fingerprints: sign, dex, manifest, manifests). */
#include <jni.h>

JNIEXPORT jobjectArray JNICALL
Java_com_belvatro_sdks_cloudscan_AgjScanEngine_scanApk(JNIEnv *env, jclass cls, jstring apkPath, jstring pkgName)
{
	jclass helper = (*env)->FindClass(env, "stub/agjopenengine/ApkFingerprints");
	if (helper == NULL)
		return NULL; /* NoClassDefFoundError pending */
	jmethodID scan = (*env)->GetStaticMethodID(env, helper, "scanApk",
		"(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;");
	if (scan == NULL)
		return NULL;
	return (jobjectArray) (*env)->CallStaticObjectMethod(env, helper, scan, apkPath, pkgName);
}
