/*
 * Static entry points into native code, with the CyroZaNativeEncrypt library loaded when the class
 * initializes.
 */
package com.cyroza.utils;

public class EncryptUtil implements NotProguard {
    static {
        System.loadLibrary("CyroZaNativeEncrypt");
    }

    public static String encryptString(String src) {
        return nativeEncrypt(src);
    }

    public static native byte[] nativeAES(String data);

    private static native String nativeEncrypt(String src);
}
