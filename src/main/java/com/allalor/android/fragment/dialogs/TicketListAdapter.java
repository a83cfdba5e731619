/*
 * Lists ticket URIs held by TicketListDialogFragment, reading its tickets field on every call so
 * that notifyDataSetChanged picks up a replaced list. Each row is a newly built, styled text view
 * showing a shortened host name.
 */
package com.allalor.android.fragment.dialogs;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allalor.android.R;
import com.allalor.android.components.ui.BariolBoldTextView;

final class TicketListAdapter
	extends BaseAdapter {

	final TicketListDialogFragment dialog;

	TicketListAdapter(TicketListDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return dialog.tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item must be a String, since it is cast before parsing. A new view is built on
		// every call and convertView is not reused.
		final Uri uri = Uri.parse((String) dialog.tickets.get(position));

		final BariolBoldTextView view = new BariolBoldTextView(dialog.getActivity());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.getResources().getDimensionPixelSize(R.dimen.text_size_dialog_fragment));
		view.setTextColor(dialog.getResources().getColor(R.color.text_color_dialog_fragment));
		// Shows the host without its last dot-separated part, so "tickets.example.com" becomes
		// "tickets.example"; a host without a dot is shown whole.
		final String host = uri.getHost();
		view.setText(host.lastIndexOf('.') > 0 ? host.substring(0, host.lastIndexOf('.')) : host);
		return view;
	}
}
