package com.obvifen.x3dgame.lib;

/**
 * A platform function the script calls by key. The reply goes back to the script as it is.
 */
public interface PlatformInterface {
    String PlatformFunc(String jsonStr, String headStr);
}
