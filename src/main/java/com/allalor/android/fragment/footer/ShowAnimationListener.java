/*
 * Listener for BaseFooter's showAnimation. It sets the footer view to VISIBLE both when the
 * animation starts and when it ends, so the view stays visible while it runs.
 */
package com.allalor.android.fragment.footer;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {

    final BaseFooter footer;

    ShowAnimationListener(BaseFooter baseFooter) {
        footer = baseFooter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        footer.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        footer.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
