package com.cyroza.utils;

/**
 * Marker: classes implementing it keep their names through obfuscation.
 */
public interface NotProguard {
}
