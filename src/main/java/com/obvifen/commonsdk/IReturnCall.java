package com.obvifen.commonsdk;

import java.util.Map;

/**
 * Calls that answer a value directly.
 */
public interface IReturnCall {
    String doReturnFunc(int funcID, Map<String, Object> params, String defaultRetun);
}
