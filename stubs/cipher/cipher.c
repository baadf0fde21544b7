/*
 * Stand-in for the native library "cipher" that com.norrinia.conversation.nav.Nav loads.
 * It holds no values of its own: each function returns the Java system property of the same name
 * prefixed "nav." (nav.k3y, nav.phrs, nav.root, nav.url, nav.phrase), set by the build, the tests
 * and the start command. A property that is not set gives null.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jstring JNICALL Java_com_norrinia_conversation_nav_Nav_k3y(JNIEnv *env, jobject self) {
    return setting(env, "nav.k3y");
}

JNIEXPORT jstring JNICALL Java_com_norrinia_conversation_nav_Nav_phrs(JNIEnv *env, jobject self) {
    return setting(env, "nav.phrs");
}

JNIEXPORT jstring JNICALL Java_com_norrinia_conversation_nav_Nav_root(JNIEnv *env, jobject self) {
    return setting(env, "nav.root");
}

JNIEXPORT jstring JNICALL Java_com_norrinia_conversation_nav_Nav_url(JNIEnv *env, jobject self) {
    return setting(env, "nav.url");
}

JNIEXPORT jstring JNICALL Java_com_norrinia_conversation_nav_Nav_phrase(JNIEnv *env, jobject self) {
    return setting(env, "nav.phrase");
}
