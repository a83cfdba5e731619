package com.allalor.android;

final class HideDialogRunnable implements Runnable {
  final HideDialogThread mThread;
  
  HideDialogRunnable(HideDialogThread paramThread) {
    mThread = paramThread;
  }
  
  @Override
  public final void run() {
    mThread.mActivity.hideTopDialog();
  }
}
