/*
 * Sleeps nine seconds off the UI thread, then posts a HideDialogRunnable to the UI thread.
 */
package com.allalor.android;

final class HideDialogThread extends Thread {
	final BaseActionBarActivity mActivity;

	HideDialogThread(BaseActionBarActivity activity) {
		mActivity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(9000L);
		} catch (InterruptedException e) {
			// An interrupted sleep still hides the panel, only sooner.
			e.printStackTrace();
		}
		mActivity
				.runOnUiThread(new HideDialogRunnable(this));
	}
}
