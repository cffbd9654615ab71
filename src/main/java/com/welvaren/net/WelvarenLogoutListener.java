/*
 * Callback for Welvaren.authLogout; it receives no details about the logout.
 */
package com.welvaren.net;

public interface WelvarenLogoutListener {
    void onLogout();
}
