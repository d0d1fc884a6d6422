package com.obvifen.commonsdk;

import android.os.Bundle;

import java.util.Map;

/**
 * The game's calls into the common SDK. changeby is an out-parameter for the calls that answer a
 * value: [0] the value's type tag, [1] its text.
 */
public interface IBinderCall {
    void doCallFunc(int type, String[] changeby, Map<String, Object> params, Runnable runable);

    void setActivityInstance(Bundle b);

    Bundle getActivityInstance();
}
