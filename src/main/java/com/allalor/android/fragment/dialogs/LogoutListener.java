/*
 * Receives whether the logout cleanup succeeded, once the cleanup task ends.
 */
package com.allalor.android.fragment.dialogs;

public interface LogoutListener {

	public void onLogoutResult(boolean completed);
}
