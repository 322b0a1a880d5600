/*
 * Receives the login response as a Bundle after a successful login.
 */
package nl.jalrivio.knltb.ui.controller;

import android.os.Bundle;

/**
 * Implementations handle logins.
 */
public interface LoginController {

	void onLoginSuccess(Bundle loginResponse);
}
