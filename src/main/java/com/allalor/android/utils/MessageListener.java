/*
 * Callback interface whose one method hands over a message text.
 */
package com.allalor.android.utils;

/**
 * Receives a text to show, on the main thread.
 */
public interface MessageListener {

	void onMessage(String message);
}
