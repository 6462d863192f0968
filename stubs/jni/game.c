/* Stand-in for the native game library (C++ on cocos2d-x), not here: it logs the paid pack's id, tag "game". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_syderio_slots_Fdsafddsaf_nativePaySuccess(JNIEnv *env, jclass cls, jint id)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	char line[32];
	snprintf(line, sizeof line, "nativePaySuccess %d", (int) id);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}
