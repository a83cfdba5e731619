package com.allalor.android.fragment.userlist;

/**
 * Notified with the nick the user selected.
 */
public interface NickCallback {
	public void onNickSelected(String nick);
}
