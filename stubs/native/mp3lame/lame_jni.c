/*
 * Stand-in for the app's native MP3 encoder library "mp3lame" (the JNI side of
 * com.aldelin.ecommunity.common.util.lame.LameMP3Util, not in the repository): a JNI shim over
 * Debian's LAME (package libmp3lame-dev). Built by build.sh into libmp3lame.so for the JVM that
 * runs the app under Robolectric.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_com_aldelin_ecommunity_common_util_lame_LameMP3Util_init(JNIEnv *env,
		jclass cls, jint inSampleRate, jint numChannels, jint outSampleRate, jint outBitrate,
		jint quality) {
	if (lame != NULL) {
		lame_close(lame);
	}
	lame = lame_init();
	lame_set_in_samplerate(lame, inSampleRate);
	lame_set_num_channels(lame, numChannels);
	lame_set_out_samplerate(lame, outSampleRate);
	lame_set_brate(lame, outBitrate);
	lame_set_quality(lame, quality);
	if (numChannels == 1) {
		lame_set_mode(lame, MONO);
	}
	lame_init_params(lame);
}

/* Encodes samples PCM values of each channel; returns the number of MP3 bytes written. */
JNIEXPORT jint JNICALL Java_com_aldelin_ecommunity_common_util_lame_LameMP3Util_encode(JNIEnv *env,
		jclass cls, jshortArray left, jshortArray right, jint samples, jbyteArray mp3) {
	jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
	jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
	int size = (*env)->GetArrayLength(env, mp3);
	int written = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
	(*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3, out, 0);
	return written;
}

JNIEXPORT jint JNICALL Java_com_aldelin_ecommunity_common_util_lame_LameMP3Util_flush(JNIEnv *env,
		jclass cls, jbyteArray mp3) {
	jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
	int size = (*env)->GetArrayLength(env, mp3);
	int written = lame_encode_flush(lame, (unsigned char *) out, size);
	(*env)->ReleaseByteArrayElements(env, mp3, out, 0);
	return written;
}

JNIEXPORT void JNICALL Java_com_aldelin_ecommunity_common_util_lame_LameMP3Util_close(JNIEnv *env,
		jclass cls) {
	if (lame != NULL) {
		lame_close(lame);
		lame = NULL;
	}
}
