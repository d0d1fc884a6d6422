package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * Event sink of the common SDK: the game's callback, and BinderLayer's proxy that the channel SDK
 * reports to.
 */
public interface ICommonCallback {
    void commonCallFunc(int type, int status, String des, Bundle bundle);
}
