/* Stand-in for libH264 (the camera viewer's native codec library): the native methods of
 * com.jalvinex.camsharelive.AnyShareLiveApplication, with a plain codec instead of H.264.
 * The decoder turns each frame into an RGB565 picture of the size announced to InitDecoder
 * (the frame's bytes, repeated, are the pixels); the encoder and the audio codecs copy. */
#include <jni.h>
#include <string.h>

#define FN(name) Java_com_jalvinex_camsharelive_AnyShareLiveApplication_##name

static const int widths[] = { 0, 176, 352, 640, 1280, 1920 };
static const int heights[] = { 0, 144, 288, 480, 720, 1088 };
static int picture_bytes = 0;

/* VReson: 1 = 176x144, 2 = 352x288, 3 = 640x480, 4 = 1280x720, 5 = 1920x1088. */
JNIEXPORT jint JNICALL FN(InitDecoder)(JNIEnv *env, jclass cls, jint vreson, jint aformat)
{
	if (vreson < 1 || vreson > 5)
		return -1;
	picture_bytes = widths[vreson] * heights[vreson] * 2;
	return 0;
}

/* Returns the picture's size in bytes, 0 for an empty frame, -1 before InitDecoder. */
JNIEXPORT jint JNICALL FN(DecoderNal)(JNIEnv *env, jclass cls, jbyteArray in, jint insize, jbyteArray out)
{
	jsize outsize = (*env)->GetArrayLength(env, out);
	jbyte *src, *dst;
	int i;
	if (picture_bytes == 0)
		return -1;
	if (insize <= 0)
		return 0;
	if (outsize < picture_bytes)
		return -1;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	dst = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < picture_bytes; i++)
		dst[i] = src[i % insize];
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return picture_bytes;
}

JNIEXPORT jint JNICALL FN(UninitDecoder)(JNIEnv *env, jclass cls)
{
	picture_bytes = 0;
	return 0;
}

static int encoder_ready = 0;

JNIEXPORT jint JNICALL FN(initEncoder)(JNIEnv *env, jclass cls, jint format, jint asize)
{
	encoder_ready = 1;
	return 0;
}

/* Copies the frame into the video output; no audio. Returns the bytes written. */
JNIEXPORT jint JNICALL FN(encodeFrame)(JNIEnv *env, jclass cls, jbyteArray in, jint insize, jbyteArray vout, jbyteArray aout)
{
	jsize n;
	jbyte *src;
	if (!encoder_ready || insize <= 0)
		return 0;
	n = (*env)->GetArrayLength(env, vout);
	if (n > insize)
		n = insize;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, vout, 0, n, src);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL FN(destEncoder)(JNIEnv *env, jclass cls)
{
	encoder_ready = 0;
	return 0;
}

/* Audio: copies as much of in as out holds and returns that count. */
static jint copy(JNIEnv *env, jbyteArray in, jbyteArray out)
{
	jsize n = (*env)->GetArrayLength(env, in);
	jsize m = (*env)->GetArrayLength(env, out);
	jbyte *src;
	if (n > m)
		n = m;
	src = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, n, src);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL FN(EncoderSILK)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(EncoderSPEX)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(EncoderILBC)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(DecoderSILK)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(DecoderSPEX)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(DecoderILBC)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
JNIEXPORT jint JNICALL FN(DecoderG726)(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out) { return copy(env, in, out); }
