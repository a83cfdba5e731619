/*
 * Lets a screen's fragments ask their host screen to finish itself.
 */
package com.allalor.android;

public interface ActivityCallback {
	
	public void onFinishRequested();
}
