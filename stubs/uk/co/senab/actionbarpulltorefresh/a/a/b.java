// Stand-in for ActionBar-PullToRefresh's OnRefreshListener (uk.co.senab.actionbarpulltorefresh.a.a, obfuscated name b).
package uk.co.senab.actionbarpulltorefresh.a.a;

public interface b {
	/** A refresh started. */
	void a();
}
