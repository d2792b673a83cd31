/*
 * Delivers either a parsed LoginResponse through onLogin or a status code with its message through
 * onStatus.
 */
package com.solvera.xiti.request.callback;

import com.solvera.xiti.request.response.LoginResponse;

public interface LoginListener {

    void onLogin(LoginResponse data);

    void onStatus(int code, String msg);
}
