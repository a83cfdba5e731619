/*
 * Listener for BaseFooter's hideAnimation. It sets the footer view to GONE both when the animation
 * starts and when it ends, so the view stays gone while it runs.
 */
package com.allalor.android.fragment.footer;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

    final BaseFooter footer;

    HideAnimationListener(BaseFooter baseFooter) {
        footer = baseFooter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        footer.footerView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        footer.footerView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
