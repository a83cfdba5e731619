// Stand-in for ActionBar-PullToRefresh's OnRefreshListener (uk.co.senab.actionbarpulltorefresh.library.listeners).
package uk.co.senab.actionbarpulltorefresh.library.listeners;

/**
 * The stub's onRefreshStarted takes no argument, unlike the library's, which passes the pulled
 * View.
 */
public interface OnRefreshListener {
	/** A refresh started. */
	void onRefreshStarted();
}
