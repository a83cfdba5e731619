/*
 * Dialog callback that LoginActivity attaches to the message shown after registration; accepting
 * that message ends the login screen with a cancelled result.
 */
package com.allalor.android.activities.login;

import android.app.Activity;

import com.allalor.android.fragment.dialogs.InfoMessageCallback;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;

final class CancelDialogListener implements InfoMessageCallback
{
    final LoginActivity activity;

    CancelDialogListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAccepted(InfoMessageDialogFragment fragment)
    {
        // The result is set before finish so that the caller receives it.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
