// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat): a FrameLayout that starts a refresh when pulled down.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A downward drag of a third of the layout's height, begun while its children are scrolled to
 * their top, calls pull(). A bar at the top shows while refreshing.
 */
public class PullToRefreshLayout extends FrameLayout {

	private OnRefreshListener listener;
	private boolean pullable;
	private boolean refreshing;
	private ProgressBar progress;
	private float startY = -1;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the listener; pullable says whether the children can be pulled. */
	public void setup(OnRefreshListener listener, boolean pullable) {
		this.listener = listener;
		this.pullable = pullable;
	}

	/** What a completed pull does: starts refreshing and tells the listener. */
	public void pull() {
		if (pullable && listener != null && !refreshing) {
			setRefreshing(true);
			listener.onRefreshStarted();
		}
	}

	/** The refresh is complete. */
	public void setRefreshComplete() {
		setRefreshing(false);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing && progress == null) {
			// The stub shows refresh progress as a plain horizontal bar added at the top of this
			// layout, whereas the library shows it in a header drawn over the action bar.
			progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			progress.setIndeterminate(true);
			addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		if (progress != null) {
			progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = pullable && !refreshing && !childrenScrolled() ? event.getY() : -1;
		}
		return startY >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (startY < 0) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - startY > getHeight() / 3f) {
			startY = -1;
			pull();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			startY = -1;
		}
		return true;
	}

	private boolean childrenScrolled() {
		for (int n = 0; n < getChildCount(); n++) {
			final View child = getChildAt(n);
			if (child != progress && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}
}
