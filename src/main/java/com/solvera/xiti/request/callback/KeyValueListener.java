/*
 * Single-method callback that delivers one event as a key string and a value string.
 */
package com.solvera.xiti.request.callback;

public interface KeyValueListener {

    void onEvent(String key, String value);
}
