/* Stand-in for the app's native library "secure-values": DataLibrary.getAPIKey() hands out the key
 * set in the system property "secure-values.key", as the app expects to receive it, and throws
 * IllegalStateException when the property is unset. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_alvoro_name_video_maker_with_music_photo_name_animation_DataLibrary_getAPIKey(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jobject key = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "secure-values.key"));
    if (key == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "secure-values.key is not set");
    }
    return (jstring) key;
}
