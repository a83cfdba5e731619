/*
 * Adds server-backed band search to the base band list. Expanding the search menu item turns on
 * searching, and a submitted query POSTs the search terms for a page. BandSearchCallback then
 * reloads the local searched table through BandListLoader and BandListLoaderCallbacks into the
 * adapter. activeQuery holds the id of the running request, so only one search is in flight, and
 * it is carried across detach and attach. While searching, the page size, footer title and icon,
 * and request results follow search rules; otherwise the base class handles them.
 */
package com.allalor.android.fragment.band;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.R;
import com.allalor.android.api.follow.BandTermsBody;
import com.allalor.android.api.follow.cache.BandSearchCacheReset;
import com.allalor.android.band.sync.BandListSearchedParser;
import com.allalor.android.fragment.band.state.BandListTitle;

import java.net.MalformedURLException;

/**
 * Lista de grupos/bandas del usuario de la aplicación
 */
public final class BandListFragment extends BaseBandListFragment
		implements MenuItemCompat.OnActionExpandListener,
		SearchView.OnQueryTextListener,
		BandItemActions {

	/**
	 * searching is true while the search view is expanded. searchPending is set when a server
	 * search starts and cleared when the query text changes or the search view collapses.
	 * activeQuery is the restful manager's id for the running request, or null when none is
	 * running.
	 */
	protected BandSearchCallback searchCallback;
	protected SearchView searchView;
	protected MenuItem searchMenuItem;
	protected boolean searching;
	protected boolean searchPending;
	protected String searchText = "";
	protected String activeQuery;

	public static BandListFragment newInstance() {
		return new BandListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Indicamos a menú que existe un callback para opciones del menú
		this.setHasOptionsMenu(true);
		this.searching = false;
		this.searchPending = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.band_list_fragment, menu);
		this.searchMenuItem = menu.findItem(R.id.action_search_band_list_fragment);
		this.searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
		this.searchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.action_search_band_list_fragment:
				this.searchView.setQuery(this.searchText, false);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.searchCallback = new BandSearchCallback(this, activity);
		// Reattaches a running query to the new callback and keeps whatever id the manager
		// returns, so results reach this fragment's current activity.
		this.activeQuery = this.restfulManager.updateQueryCallbacks(this.activeQuery, this.searchCallback, this.searchCallback, null);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unhooks the search callbacks; onAttach hooks the query still in flight to the next ones.
		// Its BandSearchCacheReset holds no activity and stays, so page 1 still clears the old results.
		this.activeQuery = this.restfulManager.removeQueryCallbacks(this.activeQuery, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		this.setHasOptionsMenu(true);
		return view;
	}

	@Override
	protected void onPageRequested(final int page) {
		if (this.searching) {
			this.searchPage(page, this.searchText);
		} else {
			super.onPageRequested(page);
		}
	}

	private void searchPage(final int page, final String searchText) {
		// Control de query activo para evitar solicitudes duplicadas
		if (this.activeQuery == null && searchText != null) {
			try {
				this.searchPending = true;
				// The callback reloads this page from the local table when the request finishes.
				this.searchCallback.page = page;
				// Realizamos la consulta y nos suscribimos a sus datos
				final ServiceQuery query = this.bandService.executeRequest(new ApiStringBodyRequest(
						String.format("https://api.app.example/bands/search/page/%s", String.valueOf(page)),
						"POST",
						"application/json",
						new BandTermsBody(this.bandService, searchText.replace(" ", ","), (byte) 0), this.searchCallback),
						this.bandService.newArrayResponse(this.searchCallback, new BandListSearchedParser(this.bandService.mContext), "bands"),
						new BandSearchCacheReset(page),
						1);
				// activeQuery stays set until BandSearchCallback clears it on completion.
				this.activeQuery = this.restfulManager.addQuery(query);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the locally stored search results, up to page * 20 rows, and gives them to the
	 * adapter.
	 */
	protected void loadBandList(final int page) {
		new BandListLoader(new BandListLoaderCallbacks(this), page).execute();
	}

	@Override
	public boolean onQueryTextSubmit(final String query) {
		this.searchText = query;
		// The list is reset before the search starts, so the page requested is the one reset
		// leaves in this.page.
		this.reset();
		this.searchPage(this.page, query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		final boolean result;
		// Empty or null text returns false and leaves the search state as it was.
		if (newText != null && newText.length() > 0) {
			this.searchText = newText;
			loadSearchPage(this.page, newText);
			result = true;
			this.searchPending = false;
			this.reset();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		this.searching = true;
		// Entering search mode resets the list so the band list is not shown under search results.
		this.reset();
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		this.searching = false;
		this.searchPending = false;
		this.reset();
		// Clears the search text and reloads the normal band list after leaving search mode.
		this.searchText = null;
		this.loadBandList();
		return true;
	}

	@Override
	protected int getBandPageSize() {
		final int result;
		if (!this.searching) {
			result = super.getBandPageSize();
		} else {
			// 20 rows per page while searching, the same step BandListLoader uses for its LIMIT.
			result = 20;
		}
		return result;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			// Request code 4010 reloads the current page, from the local search results when
			// searching and through loadSearchPage otherwise.
			case 4010:
				if (this.searching) {
					this.loadBandList(this.page);
				} else {
					this.loadSearchPage(this.page, this.searchText);
				}
				break;
		}
	}

	@Override
	protected String getFooterTitle(int state, int count, boolean more) {
		return BandListTitle.getTitle(this.getActivity(), this.searching, this.searchPending, state, count, more);
	}

	@Override
	protected String getFooterMessage() {
		this.getActivity();
		return null;
	}

	@Override
	protected int getFooterIcon(int state, int totalCount, boolean lastPage) {
		int resId = R.drawable.ic_loading_list_messages_fragment;
		// While searching, state 3 always shows the searching icon. Otherwise state 3 shows the
		// no-results icon for a count of 0 or less, the finish icon when lastPage is false, and
		// the loading icon when lastPage is true. State 6 shows the error icon, 0, 1 and 4 the
		// loading icon, and any other state -1.
		if (this.searching && state == 3) {
			resId = R.drawable.ic_searching_list_messages_fragment;
		} else {
			switch (state) {
				case 0:
				case 1:
				case 4:
					break;
				case 3:
					if (totalCount <= 0) {
						resId = R.drawable.ic_noresults_list_messages_fragment;
					} else if (!lastPage) {
						resId = R.drawable.ic_finish_list_messages_fragment;
					}
					break;
				case 6:
					resId = R.drawable.ic_error_list_messages_fragment;
					break;
				default:
					resId = -1;
					break;
			}
		}
		return resId;
	}

	@Override
	protected void onRequestResult(final ApiRequest request, final boolean forced, final boolean cancelled) {
		// While searching, a pending search reloads the local results and a cleared one goes
		// through loadSearchPage; out of search mode the base class handles the result.
		if (this.searching) {
			if (this.searchPending) {
				this.loadBandList(this.page);
			} else {
				this.loadSearchPage(this.page, this.searchText);
			}
		} else {
			super.onRequestResult(request, forced, cancelled);
		}
	}

}
