/*
 * Stand-in for the analytics SDK's native library (libCyroZaNativeEncrypt). The real key and
 * cipher are the maker's; this one signs with the MD5 hex of its input and encrypts with AES
 * under a stand-in key, both through the JDK. The server stand-in (stubs/java/stubs/server)
 * decrypts with the same key.
 */
#include <jni.h>
#include <stdio.h>

static const char STANDIN_KEY[] = "StandInAESKey016";

static jbyteArray string_bytes(JNIEnv *env, jstring s) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_cyroza_utils_EncryptUtil_nativeEncrypt(
        JNIEnv *env, jclass clazz, jstring src) {
    jclass md_class = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, md_class, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md = (*env)->CallStaticObjectMethod(env, md_class, get_instance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID digest = (*env)->GetMethodID(env, md_class, "digest", "([B)[B");
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, string_bytes(env, src));
    if ((*env)->ExceptionCheck(env)) return NULL;

    jbyte bytes[16];
    char hex[33];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, bytes);
    for (int i = 0; i < 16; i++) {
        snprintf(hex + i * 2, 3, "%02x", (unsigned char) bytes[i]);
    }
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jbyteArray JNICALL Java_com_cyroza_utils_EncryptUtil_nativeAES(
        JNIEnv *env, jclass clazz, jstring data) {
    jsize key_length = (jsize) (sizeof(STANDIN_KEY) - 1);
    jbyteArray key_bytes = (*env)->NewByteArray(env, key_length);
    (*env)->SetByteArrayRegion(env, key_bytes, 0, key_length, (const jbyte *) STANDIN_KEY);

    jclass spec_class = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jmethodID spec_init = (*env)->GetMethodID(env, spec_class, "<init>", "([BLjava/lang/String;)V");
    jobject key = (*env)->NewObject(env, spec_class, spec_init, key_bytes, (*env)->NewStringUTF(env, "AES"));

    jclass cipher_class = (*env)->FindClass(env, "javax/crypto/Cipher");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, cipher_class, "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipher_class, get_instance,
            (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cipher_class, "init", "(ILjava/security/Key;)V");
    (*env)->CallVoidMethod(env, cipher, init, 1 /* Cipher.ENCRYPT_MODE */, key);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID do_final = (*env)->GetMethodID(env, cipher_class, "doFinal", "([B)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, cipher, do_final, string_bytes(env, data));
}
