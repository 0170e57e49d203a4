/*
 * Callbacks by which LoveAroundSDK reports login validation failures, errors and success to the
 * host.
 */
package com.teldalia.kt;

public interface LoveAroundInterface {
    public void onLoginSuccess();

    public void onLoginError(String msg);

    public void onInvalidUsername();

    public void onInvalidPwd();

    public void onInvalidEmail();

    public void onUserNotFound();

    public void onPasswordError();
}
