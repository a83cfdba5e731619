/*
 * Shows one band's details screen. The band travels in the fragment arguments and is read back on
 * creation. It is then handed, with two image downloaders and an optional activity listener, to a
 * BandDetailsViews that binds the layout. Later updates go through setBand, which rebinds the same
 * views.
 */
package com.allalor.android.fragment.band;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.band.model.BandDetails;

public final class BandDetailsFragment extends BaseFragment {
	/**
	 * Must be assigned before onCreateView, because bindBand queues image requests on them
	 * whenever an image URL starts with http.
	 */
	public BitmapDownloader headerDownloader, avatarDownloader;

	private BandDetails band;

	private BandDetailsViews detailsView;

	public static BandDetailsFragment newInstance(BandDetails band) {
		BandDetailsFragment fragment = new BandDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable("band_details", band);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.band = (BandDetails) getArguments().getSerializable("band_details");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_band_details, container, false);

		FragmentActivity activity = this.getActivity();
		// Falls back to the arguments if band is still null when the view is built.
		if (this.band == null && getArguments() != null) {
			this.band = (BandDetails) getArguments().getSerializable("band_details");
		}
		BandDetails band = this.band;
		BitmapDownloader avatarDownloader = this.avatarDownloader;
		BitmapDownloader headerDownloader = this.headerDownloader;
		BandDetailsActions listener = null;
		// The host activity becomes the click listener only if it implements BandDetailsActions;
		// otherwise null is passed and section taps do nothing.
		if (this.getActivity() instanceof BandDetailsActions) {
			listener = (BandDetailsActions) this.getActivity();
		}
		detailsView = new BandDetailsViews(activity, rootView, band, avatarDownloader, headerDownloader, listener);
		return detailsView.rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Callable only after onCreateView, since detailsView is created there and is used here
	 * without a check.
	 */
	public void setBand(BandDetails band) {
		this.band = band;
		detailsView.bindBand(band);
	}
}
