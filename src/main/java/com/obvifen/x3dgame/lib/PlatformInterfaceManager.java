package com.obvifen.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform functions the script calls by key, and the way back to the script's functions.
 */
public class PlatformInterfaceManager {
    private static final PlatformInterfaceManager instance = new PlatformInterfaceManager();
    private final Map<String, PlatformInterface> platformFuncs = new ConcurrentHashMap<>();

    public static PlatformInterfaceManager Instance() {
        return instance;
    }

    /**
     * A second function under the same key replaces the first.
     */
    public void RegistPlatformFunc(String key, PlatformInterface platformInterface) {
        platformFuncs.put(key, platformInterface);
    }

    /**
     * Called by the engine: runs the function registered under the key and answers its reply, or
     * null when no function has that key.
     */
    public String CallPlatformFunc(String key, String jsonStr, String headStr) {
        PlatformInterface platformInterface = platformFuncs.get(key);
        if (platformInterface == null) {
            return null;
        }
        return platformInterface.PlatformFunc(jsonStr, headStr);
    }

    /**
     * Calls the script function of that name on the "GameMain" object; a null parameter goes as "".
     */
    public void CallScriptFunc(String funcName, String param) {
        UnityPlayer.UnitySendMessage("GameMain", funcName, param == null ? "" : param);
    }
}
