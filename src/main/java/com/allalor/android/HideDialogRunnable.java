/*
 * Runs on the UI thread and hides the top panel of HideDialogThread's activity.
 */
package com.allalor.android;

final class HideDialogRunnable implements Runnable {
  final HideDialogThread mThread;
  
  HideDialogRunnable(HideDialogThread thread) {
    mThread = thread;
  }
  
  @Override
  public final void run() {
    mThread.mActivity.hideTopDialog();
  }
}
