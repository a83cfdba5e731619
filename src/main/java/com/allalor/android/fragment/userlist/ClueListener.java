/*
 * Implemented by whoever acts on a clue typed into SendClueHeader.
 */
package com.allalor.android.fragment.userlist;

/**
 * Notified with the clue the user sent.
 */
public interface ClueListener {
	public void onClueSent(String clue);
}
