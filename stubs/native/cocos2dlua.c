/*
 * Stand-in for the Cocos2d-x engine's native library (libcocos2dlua), which the real game ships.
 * It implements only GameAPI's three natives: the game receiving a response (nothing to do here:
 * the engine stand-in's Cocos2dxGLSurfaceView keeps what it ran for a reader), and the two calls
 * that return the game's answer, which is "" with no game behind them.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_cyverex_gameapi_GameAPI_apiResponseToGame(
        JNIEnv *env, jclass clazz, jint actionType, jstring dataJSON) {
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_apiSendRequestToGame(
        JNIEnv *env, jclass clazz, jint requestType, jstring url, jstring params) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_callApiWithRetToGame(
        JNIEnv *env, jclass clazz, jint actionType, jstring dataJSON) {
    return (*env)->NewStringUTF(env, "");
}
