/*
 * Shows the details of one action and lets the user share its first message. newInstance packs the
 * ids and the serialized MessageNotification into arguments, and onCreate reads them back.
 * onAttach prepares the BitmapDownloader before onCreateView hands it to an ActionDetailsBinder,
 * which fills the inflated layout. onCreateOptionsMenu builds a plain-text share intent from the
 * same notification, so both the view and the menu need useOptions to have been supplied.
 */
package com.allalor.android.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.notification.model.MessageNotification;

public final class ActionDetailsFragment extends BaseFragment {

	protected String notificationId;
	protected String actionId;
	protected String eventId;
	protected MessageNotification useOptions;
	protected ShareActionProvider shareProvider;
	protected BitmapDownloader imageDownloader;

	protected ActionCallbacks callbacks;

	protected  ActionDetailsBinder binder;

	/**
	 * The argument keys here must match the ones onCreate reads; the notification travels as a
	 * Serializable.
	 */
	public static ActionDetailsFragment newInstance(String notificationId, String actionId, String eventId, MessageNotification useOptions) {
		final ActionDetailsFragment fragment = new ActionDetailsFragment();
		final Bundle args = new Bundle();
		args.putString("extra_notification_id", notificationId);
		args.putString("extra_action_id", actionId);
		args.putString("extra_event_id", eventId);
		args.putSerializable("extra_use_options", useOptions);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.actionId = this.getArguments().getString("extra_action_id");
			this.notificationId = this.getArguments().getString("extra_notification_id");
			this.eventId = this.getArguments().getString("extra_event_id");
			this.useOptions = (MessageNotification) this.getArguments().getSerializable("extra_use_options");
		}
		// Indicamos a menú que existe un callback para opciones del menú
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.action_details_fragment, menu);
		this.shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share_action_details_fragment));
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.tv_share_use_notification_list_fragment));
		// Needs useOptions, which comes only from the arguments that newInstance sets.
		intent.putExtra(Intent.EXTRA_TEXT, this.useOptions.message1);
		shareProvider.setShareIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The share item's action provider opens the share targets itself, so the click is
			// only reported as handled here.
			case R.id.action_share_action_details_fragment:
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = null;
		// A notification type of "uev", in any letter case, picks the uev layout; every other
		// type, including null, uses the use layout.
		if ("uev".equalsIgnoreCase(this.useOptions.type)) {
			view = inflater.inflate(R.layout.fragment_action_uev_details, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_action_use_details, container, false);
		}
		// imageDownloader is created in onAttach, which the fragment lifecycle runs before
		// onCreateView, so the binder receives a live downloader.
		this.binder = new ActionDetailsBinder(this.getActivity(), view, this.notificationId, this.actionId, this.eventId, this.useOptions, imageDownloader);
		return view;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Hosts that do not implement ActionCallbacks are accepted, and callbacks then stays null.
		try {
			this.callbacks = (ActionCallbacks) activity;
		} catch (ClassCastException ex) {
		}

		// Actualizamos el downloader
		final Bitmap defBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_action_details_fragment);
		// The downloader is built only once per fragment instance, with 196 by 196 sizing and the
		// default action bitmap; later attaches keep the same instance.
		if (this.imageDownloader == null) {
			this.imageDownloader = new BitmapDownloader(activity,
					this.restfulManager,
					"",
					null,
					defBitmap,
					196,
					196,
					0);
		}
		// Runs on every attach, including the first, so the downloader always points at the
		// current activity rather than one that may be gone.
		this.imageDownloader.updateContext(activity, "", defBitmap);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the host so a detached fragment does not keep the activity alive.
		this.callbacks = null;
	}

}
