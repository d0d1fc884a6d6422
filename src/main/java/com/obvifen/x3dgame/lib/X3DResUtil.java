package com.obvifen.x3dgame.lib;

import android.content.Context;

/**
 * Looks resources up by name, dotted names included ("permission.denied.title").
 */
public class X3DResUtil {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
