/*
 * Builds a footer view that shows an optional title and icon and passes taps on to a
 * FooterCallback. The constructor inflates the layout, finds the child views and prepares show and
 * hide animations with their listeners, plus an endless rotation. show fills in the background,
 * title, icon and spin, while hide and display only switch visibility. ListViewFooter adds the
 * view to a list.
 */
package com.allalor.android.fragment.footer;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalor.android.R;

public abstract class BaseFooter {

    private static final int ANIMATION_IN = R.anim.generic_message_in;
    private static final int ANIMATION_OUT = R.anim.generic_message_out;

    /**
     * rotateAnimation turns the icon through one full circle around its centre each second,
     * repeating without end.
     */
    private static final int ROTATION_START = 0;
    private static final int ROTATION_END = 360;

    protected Context context;
    protected View footerView;
    protected TextView messageView;
    protected TextView titleView;
    protected ImageView iconView;
    protected ProgressBar progressBar;
    protected String message;
    protected String title;
    protected int iconResId;
    protected Animation hideAnimation;
    protected Animation showAnimation;
    protected RotateAnimation rotateAnimation;
    /**
     * Starts false; ListViewFooter adds the footer to a list only while this is false.
     */
    protected boolean visible;
    protected FooterCallback callback;

    public BaseFooter(Context context, FooterCallback callback) {
        this.callback = callback;

        // Inflated without a parent. The click listener passes taps on through callback, which may
        // be null.
        footerView = View.inflate(context, R.layout.item_generic_message_footer_list, null);
        footerView.setOnClickListener(new FooterClickListener(this));

        messageView = (TextView) this.footerView.findViewById(R.id.tvMessageItemGenericMessageList);
        titleView = (TextView) this.footerView.findViewById(R.id.tvTitleItemGenericMessageList);
        iconView = (ImageView) this.footerView.findViewById(R.id.ivIconItemGenericMessageList);

        progressBar = (ProgressBar) footerView.findViewById(R.id.pbIconItemGenericMessageList);
        // The progress bar starts hidden, and every show hides it again.
        progressBar.setVisibility(View.GONE);

        showAnimation = AnimationUtils.loadAnimation(context, ANIMATION_IN);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));

        hideAnimation = AnimationUtils.loadAnimation(context, ANIMATION_OUT);
        hideAnimation.setAnimationListener(new HideAnimationListener(this));

        rotateAnimation = new RotateAnimation(
                ROTATION_START, ROTATION_END,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        visible = false;
    }

    /**
     * Stores the context and the new title, message and icon before updating the views.
     */
    public final void show(
            Context context, String title, String message,
            int iconResId, int bgColor, boolean awaitingNetwork) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconResId = iconResId;

        if (footerView != null) {
            // A bgColor of 0 or more is applied as given. A negative value falls back to the
            // allalor_white resource, or to opaque white if that lookup throws.
            if (bgColor >= 0) {
                footerView.setBackgroundColor(bgColor);
            } else {
                try {
                    footerView.setBackgroundColor(
                            context.getResources().getColor(R.color.allalor_white));
                } catch (Exception e) {
                    footerView.setBackgroundColor(0xffffffff); // white
                }
            }
        }

        if (titleView != null) {
            // A null title hides the title view; otherwise the title is shown in the gray resource
            // color, with a literal gray as fallback.
            if (this.title != null) {
                titleView.setVisibility(View.VISIBLE);
                try {
                    titleView.setTextColor(context.getResources().getColor(R.color.text_color_tv_title_generic_message_empty_list));
                } catch (Exception e) {
                    titleView.setTextColor(0xff888888); // gray
                }
                titleView.setText(this.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // The message view is always hidden here, even though the message is stored.
        messageView.setVisibility(View.GONE);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (iconView != null) {
            // A negative iconResId hides the icon and clears its animation; otherwise the icon is
            // set and spins only when awaitingNetwork is true.
            if (this.iconResId >= 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconResId);
                if (awaitingNetwork) {
                    iconView.startAnimation(rotateAnimation);
                } else {
                    iconView.setAnimation(null);
                }
            } else {
                iconView.setVisibility(View.GONE);
                iconView.setAnimation(null);
            }
        }

        if (footerView != null) {
            footerView.invalidate();
        }
    }

    /**
     * hide and display switch visibility directly, without the animations, and both always return
     * true.
     */
    public final boolean hide() {
        footerView.setVisibility(View.GONE);

        return true;
    }

    public final boolean display() {
        footerView.setVisibility(View.VISIBLE);

        return true;
    }
}
