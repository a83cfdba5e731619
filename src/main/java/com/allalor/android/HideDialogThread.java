package com.allalor.android;

final class HideDialogThread extends Thread {
	final BaseActionBarActivity mActivity;

	HideDialogThread(BaseActionBarActivity paramBaseActionbarActivity) {
		mActivity = paramBaseActionbarActivity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(9000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		((BaseActionBarActivity) mActivity)
				.runOnUiThread(new HideDialogRunnable(this));
	}
}
