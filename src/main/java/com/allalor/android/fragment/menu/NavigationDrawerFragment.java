/*
 * Runs the navigation drawer: an expandable list of six fixed entries under a header with the
 * user's name, nick and avatar. onAttach builds the entries and the avatar downloader. onCreate
 * restores and selects the remembered entry. onCreateView wires the list to MenuExpandableAdapter
 * and to this fragment's group and child click handlers. Each selection path stores the position
 * in default shared preferences, checks it in the list, closes the drawer and tells the attached
 * OptionsMenuListener. updateUserInfo fills the header and the notification badge from a
 * MenuBadgeData, which the child sources and AvatarClickListener read through userInfo.
 */
package com.allalor.android.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.AppHelper;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.user.model.UserList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class NavigationDrawerFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * MenuDrawerToggle writes this key the first time the drawer opens, and onCreate reads it.
	 */
	public static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * The same key names the saved-state Bundle entry and a default shared-preference entry.
	 * onCreate reads only the Bundle.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	public boolean userLearnedDrawer;
	/**
	 * Indexes both menuItems and the list. It starts at 2, the events entry. selectItem never
	 * stores 5, the logout entry.
	 */
	public int selectedPosition = 2;
	/**
	 * Set when onCreate finds a saved Bundle.
	 */
	public boolean fromSavedInstanceState;

	public View drawerContentView;
	ExpandableListView drawerListView;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;

	private TextView nameView;
	private TextView nickView;
	/**
	 * Null while no user data is loaded. The header click, the child sources and onChildClick all
	 * branch on it.
	 */
	MenuBadgeData userInfo;
	private ImageView avatarView;
	private BitmapDownloader avatarDownloader;
	/**
	 * Recomputed from the stored access token before each group or entry selection.
	 */
	private boolean loggedIn;
	private MenuExpandableAdapter adapter;
	private NavigationItem checkinItem;
	private NavigationItem notificationsItem;
	private NavigationItem eventsItem;
	private NavigationItem bandsItem;
	private NavigationItem usersItem;
	private NavigationItem logoutItem;
	/**
	 * Indexed by entry id from 0 to 5 and rebuilt on each onAttach. The list's group positions
	 * must match these indexes.
	 */
	ArrayList menuItems;
	private OptionsMenuListener callbacks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userLearnedDrawer = PreferenceManager
				.getDefaultSharedPreferences(getActivity()).getBoolean(
						PREF_USER_LEARNED_DRAWER, false);
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			fromSavedInstanceState = true;
		}
		// menuItems is filled in onAttach, which runs before onCreate. The restored entry is
		// inverted and bound, then selected, which also stores it and notifies the activity.
		NavigationItem item = (NavigationItem) menuItems.get(selectedPosition);
		item.inverted = true;
		item.bind();
		selectItem(selectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		this.drawerListView = ((ExpandableListView) view
				.findViewById(R.id.lvMenuFragment));
		View headerView = layoutInflater.inflate(
				R.layout.header_user_info_menu_fragment, null, false);
		this.nickView = ((TextView) headerView
				.findViewById(R.id.tvAvatarNickMenuFragment));
		this.nameView = ((TextView) headerView
				.findViewById(R.id.tvAvatarNameMenuFragment));
		this.avatarView = ((ImageView) headerView
				.findViewById(R.id.ivAvatarMenuFragment));
		headerView.setOnClickListener(new AvatarClickListener(this));
		// The header is added before setAdapter, which older platforms require.
		this.drawerListView.addHeaderView(headerView);
		this.adapter = new MenuExpandableAdapter(this);
		this.drawerListView.setAdapter(this.adapter);
		// Checks the restored selection in the freshly built list.
		this.drawerListView.setItemChecked(this.selectedPosition, true);
		this.drawerListView.setOnChildClickListener(this);
		this.drawerListView.setOnGroupClickListener(this);
		return view;
	}

	public final boolean isDrawerOpen() {
		if (drawerLayout != null) {
			return drawerLayout.isDrawerOpen(drawerContentView);
		}
		return false;
	}

	/**
	 * Common selection path. It stores any position except 5, checks the position in the list,
	 * closes the drawer and reports it to the activity. Example: position 3 is stored and
	 * reported. Position 5 is still checked and reported, but the earlier selection stays stored.
	 */
	private void selectItem(int position) {
		// The logout entry (5) is never stored as the selected position
		if (position != 5) {
			selectedPosition = position;
			PreferenceManager.getDefaultSharedPreferences(getActivity())
					.edit()
					.putInt(STATE_SELECTED_POSITION, position)
					.apply();
		}
		if (drawerListView != null) {
			drawerListView.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerContentView);
		}
		if (callbacks != null) {
			callbacks.onOptionSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OptionsMenuListener. Otherwise attaching fails with a
		// ClassCastException.
		try {
			this.callbacks = ((OptionsMenuListener) activity);
		} catch (ClassCastException castException) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
		refreshLoginState(activity);
		// The entries are rebuilt on every attach in a fixed order. The id passed to each
		// NavigationItem equals its list index, and selectItem and the checks for positions 1 and
		// 5 rely on that. Only the events entry passes true as the boolean argument.
		this.menuItems = new ArrayList();
		MenuChildSource adapter = new MenuItemsAdapter(this);
		this.checkinItem = new NavigationItem(this, 0,
				getActivity().getResources().getString(
						R.string.tv_option_checkin_menu_fragment),
				R.drawable.ic_menu_checkin_placeyou_fragment,
				R.drawable.ic_menu_checkin_placeyou_pressed_fragment,
				false, adapter);
		menuItems.add(0, this.checkinItem);
		adapter = new NotificationsChildSource(this);
		this.notificationsItem = new NavigationItem(this, 1,
				getActivity().getResources().getString(
						R.string.tv_option_notifications_menu_fragment),
				R.drawable.ic_menu_notifications_fragment,
				R.drawable.ic_menu_notifications_pressed_fragment, false,
				adapter);
		menuItems.add(1, this.notificationsItem);
		adapter = new EventsChildSource(this);
		this.eventsItem = new NavigationItem(this, 2, getActivity()
				.getResources().getString(
						R.string.tv_option_events_menu_fragment),
				R.drawable.ic_menu_events_fragment,
				R.drawable.ic_menu_events_pressed_fragment, true, adapter);
		menuItems.add(2, this.eventsItem);
		adapter = new BandsChildSource(this);
		this.bandsItem = new NavigationItem(this, 3, getActivity()
				.getResources().getString(
						R.string.tv_option_bands_menu_fragment),
				R.drawable.ic_menu_bands_fragment,
				R.drawable.ic_menu_bands_pressed_fragment, false, adapter);
		menuItems.add(3, this.bandsItem);
		adapter = new EmptyFooterSectionAdapter(this);
		this.usersItem = new NavigationItem(this, 4, getActivity()
				.getResources().getString(
						R.string.tv_option_users_menu_fragment),
				R.drawable.ic_menu_users_fragment,
				R.drawable.ic_menu_user_pressed_fragment, false, adapter);
		menuItems.add(4, this.usersItem);
		adapter = new EmptyFooterSectionAdapter(this);
		this.logoutItem = new NavigationItem(this, 5, getActivity()
				.getResources().getString(
						R.string.tv_option_logout_menu_fragment),
				R.drawable.ic_menu_login_fragment,
				R.drawable.ic_menu_logout_fragment, false, adapter);
		menuItems.add(5, this.logoutItem);
		Bitmap defaultAvatar = BitmapFactory.decodeResource(
				activity.getResources(),
				R.drawable.iv_user_avatar_default);
		// The downloader is created once. Later attaches only give it the new activity and the
		// default bitmap.
		if (this.avatarDownloader == null) {
			this.avatarDownloader = new BitmapDownloader(
					activity, restfulManager, "", null,
					defaultAvatar, 96, 96, -1);
		}
		this.avatarDownloader.updateContext(activity, "",
				defaultAvatar);
	}

	private void refreshLoginState(Context context) {
		this.loggedIn = false;
		// Logged in exactly when an access token is stored; logout leaves an empty one.
		if (AppHelper.hasAccessToken(context)) {
			this.loggedIn = true;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState
				.putInt(STATE_SELECTED_POSITION, selectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// drawerToggle must be set by this point, since it is used here without a null check.
		this.drawerToggle.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The global menu and the app-name title appear only while the drawer is open. Otherwise
		// only the superclass adds items.
		if ((this.drawerLayout != null) && (isDrawerOpen())) {
			inflater.inflate(R.menu.global, menu);
			ActionBar bar = getActionBarCompat();
			bar.setDisplayShowTitleEnabled(true);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			bar.setTitle(TitleFormatter.format(getActivity(),
					getString(R.string.app_name)));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The toggle consumes the home button press that opens or closes the drawer.
		if (this.drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Requires the host activity to be an ActionBarActivity.
	 */
	public final ActionBar getActionBarCompat() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent,
			View view, int position, int childPosition, long id) {
		// Only children of group 0, the check-in entry whose children are event lists, are
		// handled, and only while user info is loaded. Other clicks fall through with false.
		if ((this.userInfo == null) || (position != 0)) {
			return false;
		}
		MenuEventItem eventItem = (MenuEventItem) this.userInfo.events
				.get(childPosition);
		String eventId = eventItem.eventListId;
		// Selects group 0 directly instead of through selectItem. The activity gets
		// onEventOptionSelected with the event list id instead of onOptionSelected.
		this.selectedPosition = position;
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.edit()
				.putInt(STATE_SELECTED_POSITION, position)
				.apply();
		if (this.drawerListView != null) {
			this.drawerListView.setItemChecked(position, true);
		}
		if (this.drawerLayout != null) {
			this.drawerLayout.closeDrawer(drawerContentView);
		}
		if (this.callbacks != null) {
			this.callbacks.onEventOptionSelected(eventId);
		}
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	public boolean onGroupClick(
			ExpandableListView parent, View view,
			int groupPosition, long id) {
		// Group positions index menuItems directly.
		NavigationItem menuItem = (NavigationItem) this.menuItems.get(groupPosition);
		refreshLoginState(getActivity());
		// A group with children needs a login. Otherwise onLoginRequired runs and nothing is
		// selected.
		if ((menuItem.hasChildren()) && (!this.loggedIn)) {
			this.callbacks.onLoginRequired();
			return false;
		}
		menuItem.bind();
		// selectItem takes the entry's id, which equals its position.
		selectItem(menuItem.id);
		// Choosing logout keeps the highlight on the previous entry. Any other choice inverts only
		// the chosen entry and redraws the list.
		if (menuItem.id != 5) {
			Iterator itr = this.menuItems.iterator();
			while (itr.hasNext()) {
				NavigationItem item = (NavigationItem) itr.next();
				item.inverted = false;
			}
			menuItem.inverted = true;
			this.adapter.notifyDataSetChanged();
		}
		return false;

	}

	/**
	 * Entry 1 is the notifications entry, and its badge shows the given count.
	 */
	private void setNotificationCount(int notificationUnreads) {
		((NavigationItem) menuItems.get(1)).badgeCount = notificationUnreads;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run after onCreateView, which sets the header views. A null info resets the header to
	 * the default texts and avatar and clears the badge. Otherwise it sets the badge, drops the
	 * cached avatar for the nick so the avatar is fetched again, and lays out the text by which of
	 * name and nick are present. Example: a name with a null nick shows the upper-cased name and
	 * the default nick text.
	 */
	public final void updateUserInfo(MenuBadgeData info) {
		userInfo = info;
		// Made visible first, because the no-name branch may have hidden it on an earlier call.
		nickView.setVisibility(TextView.VISIBLE);
		if (info == null) {
			nickView.setText(R.string.tv_avatar_nick_menu_fragment);
			nameView.setText(R.string.tv_avatar_name_menu_fragment);
			avatarView.setImageResource(R.drawable.iv_user_avatar_default);
			setNotificationCount(0);
		} else {
			setNotificationCount(info.notificationUnreads);
			avatarDownloader.removeImageCache(UserList.getUsersDirectory(),
					UserList.userListKey(info.nick));
			if (info.getName() != null) {
				nameView.setText(info.getName().toUpperCase(Locale.getDefault()));
				if (info.nick != null) {
					nickView.setText(getResources().getString(
							R.string.tv_at_nick_menu_fragment, info.nick));
				} else {
					nickView.setText(R.string.tv_avatar_nick_menu_fragment);
				}
			} else {
				// Without a name, the nick moves into the name line and the nick line is hidden.
				nickView.setVisibility(TextView.INVISIBLE);
				if (info.nick != null) {
					nameView.setText(info.nick.toUpperCase(Locale.getDefault()));
				} else {
					nameView.setText(R.string.tv_avatar_nick_menu_fragment);
				}
			}
			String url = info.imageUrl;
			// Only URLs starting with http are requested, which includes https. Otherwise the
			// avatar keeps its current image.
			if ((url != null) && (url.startsWith("http"))) {
				avatarDownloader.addImageRequest(url,
						UserList.getUsersDirectory(),
						UserList.userListKey(info.nick), avatarView);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Programmatic counterpart of onGroupClick, with the same login check and highlight update,
	 * except that it does not bind the item.
	 */
	public final void selectMenuEntry(int position) {
		NavigationItem menuItem = (NavigationItem) this.menuItems.get(position);
		refreshLoginState(getActivity());
		if ((menuItem.hasChildren()) && (!this.loggedIn)) {
			this.callbacks.onLoginRequired();
			return;
		}
		selectItem(menuItem.id);
		if (menuItem.id != 5) {
			Iterator itr = this.menuItems.iterator();
			while (itr.hasNext()) {
				NavigationItem item = (NavigationItem) itr.next();
				item.inverted = false;
			}
			menuItem.inverted = true;
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
